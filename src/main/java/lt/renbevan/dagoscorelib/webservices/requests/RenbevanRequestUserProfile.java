package lt.renbevan.dagoscorelib.webservices.requests;

/**
 * Without a user name the server answers with the profile of the session's user.
 */
public class RenbevanRequestUserProfile extends RenbevanRequestBase {

    @Override
    public String getWSUrl() {
        return "/Core/dgsAuth.svc/get_user_profile";
    }
}
