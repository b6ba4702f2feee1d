/*
 * Binds one transfer order row in a list: status icon and name, date, id, editor, document number,
 * item counts, source and destination warehouse codes and note. Fields that can be absent are
 * reset to a default or blank, so a recycled row does not keep the previous order's values.
 * Formatted fields take their patterns from string resources.
 */
package lt.renbevan.dagoscorelib.viewholders;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.models.RenbevanStatus;
import lt.renbevan.dagoscorelib.models.RenbevanUser;
import lt.renbevan.dagoscorelib.models.producttransfers.RenbevanProductTransferOrder;
import lt.renbevan.dagoscorelib.utils.RenbevanDateUtils;
import lt.renbevan.dagoscorelib.utils.RenbevanImageUtils;
import lt.renbevan.dagoscorelib.utils.viewutils.RenbevanViewUtils;

public class RenbevanProductTransferOrderViewHolder<T extends RenbevanProductTransferOrder> extends RenbevanBaseViewHolder<T> {
    private ImageView ivStatus;
    private TextView txtStatusName;
    private TextView txtDate;
    private TextView txtId;
    private TextView txtEditorName;
    private TextView txtDocNo;
    private TextView txtItemCount;
    private TextView txtItemCountCanceled;
    private TextView txtWhsSource;
    private TextView txtWhsDest;
    private LinearLayout llNoteContainer;
    private TextView txtNote;

    public RenbevanProductTransferOrderViewHolder(View itemView) {
        super(itemView);
        ivStatus = itemView.findViewById(R.id.iv_status);
        txtStatusName = itemView.findViewById(R.id.txt_status_name);
        txtDate = itemView.findViewById(R.id.txt_date);
        txtId = itemView.findViewById(R.id.txt_id);
        txtEditorName = itemView.findViewById(R.id.txt_editor_name);
        txtDocNo = itemView.findViewById(R.id.txt_doc_no);
        txtItemCount = itemView.findViewById(R.id.txt_item_count);
        txtItemCountCanceled = itemView.findViewById(R.id.txt_item_count_canceled);
        txtWhsSource = itemView.findViewById(R.id.txt_whs_source);
        txtWhsDest = itemView.findViewById(R.id.txt_whs_dest);
        llNoteContainer = itemView.findViewById(R.id.ll_note_container);
        txtNote = itemView.findViewById(R.id.txt_note);
    }

    @Override
    public void setViewData(T data) {
        // A null order returns at once, leaving whatever the row showed before untouched.
        if (data == null) {
            return;
        }
        RenbevanStatus status = data.getStatus();
        if (status != null) {
            // The status icon is a circle drawn in the status back color; when no bitmap can be
            // made, the plain status drawable is used instead.
            Bitmap bitmap = RenbevanImageUtils.createCircleBitmap(status.getBackColor());
            if (bitmap != null) {
                ivStatus.setImageBitmap(bitmap);
            } else {
                ivStatus.setImageResource(R.drawable.ic_status);
            }
            txtStatusName.setText(status.getName());
            // Integer.MIN_VALUE from getColorFromARGB is taken as no usable color unless
            // isMinValueColor confirms the fore color really is that value; with no usable color,
            // the primary text color is used.
            int color = RenbevanImageUtils.getColorFromARGB(status.getForeColor());
            if (color != Integer.MIN_VALUE || RenbevanImageUtils.isMinValueColor(status.getForeColor())) {
                txtStatusName.setTextColor(color);
            } else {
                txtStatusName.setTextColor(getColor(R.color.text_color_primary));
            }
        } else {
            ivStatus.setImageResource(R.drawable.ic_status);
            txtStatusName.setText("");
        }
        txtDate.setText(RenbevanDateUtils.getFormattedDate(data.getDate(), RenbevanDateUtils.RenbevanDateFormat.DATE_ONLY));
        txtId.setText(String.format(getContext().getString(R.string.format_id), data.getId()));
        RenbevanUser editUser = data.getUser();
        if (editUser != null) {
            txtEditorName.setText(String.format(getContext().getString(R.string.format_editing), editUser.getName()));
            // Green marks an order being edited by the current user and red one edited by someone
            // else; the color is only set when a user is present.
            txtEditorName.setTextColor(getColor(editUser.isCurrent() ? R.color.color_pastel_green : R.color.color_pastel_red));
        } else {
            txtEditorName.setText("");
        }
        txtDocNo.setText(String.format(getContext().getString(R.string.format_doc_no), data.getDocNo()));
        txtItemCount.setText(String.format(getString(R.string.format_item_count), data.getItemCount()));
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not canceled items
        // exist.
        txtItemCountCanceled.setVisibility(data.getItemCountCanceled() > 0 ? View.VISIBLE : View.INVISIBLE);
        // The blink animation is started on each bind with canceled items and cleared otherwise,
        // so a recycled row does not keep blinking for an order without them.
        if (data.getItemCountCanceled() > 0) {
            txtItemCountCanceled.startAnimation(RenbevanViewUtils.getBlinkAnimation());
            txtItemCountCanceled.setText(String.format(getString(R.string.format_item_count_canceled), data.getItemCountCanceled()));
        } else {
            txtItemCountCanceled.clearAnimation();
        }
        // Warehouses are shown by code, and blank when missing.
        if (data.getWhsSource() != null) {
            txtWhsSource.setText(data.getWhsSource().getCode());
        } else {
            txtWhsSource.setText("");
        }
        if (data.getWhsDest() != null) {
            txtWhsDest.setText(data.getWhsDest().getCode());
        } else {
            txtWhsDest.setText("");
        }
        txtNote.setText(data.getNote());
    }

}
