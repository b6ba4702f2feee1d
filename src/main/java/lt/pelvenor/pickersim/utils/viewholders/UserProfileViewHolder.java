/*
 * Fills a user_profile_view layout with a profile's avatar and three label/value rows: position
 * with full name, phone number, and email. It is not a RecyclerView holder, and its constructor is
 * private, so instances come only from getUserProfileViewHolder, which inflates the layout and
 * adds it to the given parent. The position string is used as the label of the first row.
 */
package lt.pelvenor.pickersim.utils.viewholders;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.models.UserProfile;

public class UserProfileViewHolder {
    public LinearLayout container;
    private ImageView ivAvatar;

    private UserProfileViewHolder(View itemView){
        container = itemView.findViewById(R.id.ll_info_container);
        ivAvatar = itemView.findViewById(R.id.iv_avatar);
    }

    public static UserProfileViewHolder getUserProfileViewHolder(Context context, LinearLayout llParent) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflating with attachToRoot false and then calling addView attaches the view exactly
        // once while still taking layout params from llParent.
        View v = inflater.inflate(R.layout.user_profile_view, llParent, false);
        if (llParent != null) {
            llParent.addView(v);
        }

        return new UserProfileViewHolder(v);
    }

    public void setUserData(Context context, UserProfile userProfile){
        setUserAvatar(userProfile.getAvatarBitmap());
        // Each row is found inside the container and shares the txt_label and txt_value child ids,
        // so setUserDataField looks them up within that row only.
        setUserDataField(container.findViewById(R.id.ll_user_info), userProfile.getPosition(), userProfile.getFullName());
        setUserDataField(container.findViewById(R.id.ll_phone_no), context.getString(R.string.label_phone_no), userProfile.getPhoneNo());
        setUserDataField(container.findViewById(R.id.ll_email), context.getString(R.string.label_email), userProfile.getEmail());
    }

    private void setUserDataField(View parent, String label, String value){
        TextView txtLabel = parent.findViewById(R.id.txt_label);
        TextView txtValue = parent.findViewById(R.id.txt_value);

        // An empty label hides only the label, while an empty value hides both the label and the
        // value, so the whole row's text disappears.
        if(label.isEmpty()){
            txtLabel.setVisibility(View.GONE);
        }else{
            txtLabel.setText(label);
        }

        if(value.isEmpty()){
            txtLabel.setVisibility(View.GONE);
            txtValue.setVisibility(View.GONE);
        }else{
            txtValue.setText(value);
        }
    }

    private void setUserAvatar(Bitmap bitmapAvatar){
        // Without a profile bitmap the generic ic_user mipmap is shown instead.
        if(bitmapAvatar != null){
            this.ivAvatar.setImageBitmap(bitmapAvatar);
        }else{
            this.ivAvatar.setImageResource(R.mipmap.ic_user);
        }
    }
}
