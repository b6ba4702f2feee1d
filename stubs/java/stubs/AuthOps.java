package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Back-end stand-in, /Core/dgsAuth.svc: log in, profiles and the user configuration.
 */
class AuthOps {
    static final String AUTH = "/Core/dgsAuth.svc/auth";

    AuthOps(BackEnd b) {
        b.on(AUTH, c -> {
            JsonObject user = b.find("Users", "UserName", c.str("UserName"));
            if (user == null || !BackEnd.md5(user.get("Password").getAsString()).equals(c.str("Pass")))
                throw new BackEnd.Refusal("Wrong user name or password");
            JsonObject session = new JsonObject();
            session.addProperty("Id", b.openSession(user));
            return BackEnd.answer("Session", session);
        });

        // Without UserName: the logged-in user's own profile; with it, that user's (product dispense).
        b.on("/Core/dgsAuth.svc/get_user_profile", c -> {
            JsonObject user = c.user;
            if (!c.str("UserName").isEmpty()) {
                user = b.find("Users", "UserName", c.str("UserName"));
                if (user == null)
                    throw new BackEnd.Refusal("User " + c.str("UserName") + " not found");
            }
            JsonObject profile = new JsonObject();
            for (String key : new String[]{"Name", "Surname", "Position", "Tel1", "EMail", "AvatarBase64", "OperatingSuppliesWhs"}) {
                JsonElement value = user.get(key);
                if (value != null)
                    profile.add(key, value.deepCopy());
            }
            return profile;
        });

        b.on("/Core/dgsAuth.svc/get_user_config", c -> BackEnd.answer("Cfg", c.user.has("Cfg") ? c.user.get("Cfg").deepCopy() : new com.google.gson.JsonArray()));
    }
}
