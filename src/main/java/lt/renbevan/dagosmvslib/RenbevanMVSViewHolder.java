/*
 * Binds pack verification results into two card layouts. Each holder looks up its views once in
 * its constructor. setViewData then shows either the info container or the error message, and
 * shows each label and value pair only when its value is non-empty. The status holder also tints
 * the card according to whether the pack is valid and allowed.
 */
package lt.renbevan.dagosmvslib;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import lt.renbevan.dagoscorelib.utils.RenbevanUtils;
import lt.renbevan.dagoscorelib.webservices.responses.RenbevanResponseMVS;

public class RenbevanMVSViewHolder {

    /**
     * Label and value are both shown for non-empty text and both hidden otherwise; hidden values
     * keep their previous text.
     */
    private static void hideViewsOrDisplayText(String text, TextView txtTitle, TextView textView) {
        txtTitle.setVisibility(!RenbevanUtils.isStrNullOrEmpty(text) ? View.VISIBLE : View.GONE);
        textView.setVisibility(RenbevanUtils.isStrNullOrEmpty(text) ? View.GONE : View.VISIBLE);

        if (!RenbevanUtils.isStrNullOrEmpty(text)) {
            textView.setText(text);
        }
    }

    /**
     * The suffix check keeps repeated binding from turning "Batch" into "Batch: : ".
     */
    private static void appendLabel(TextView txt) {
        if (!txt.getText().toString().endsWith(": ")) {
            txt.append(": ");
        }
    }

    public static class PackInfoViewHolder {

        private LinearLayout llInfoContainer;
        private TextView txtErrorMessage;

        private TextView txtBatchIdLabel;
        private TextView txtBatchId;
        private TextView txtExpDateLabel;
        private TextView txtExpDate;
        private TextView txtProductCodeLabel;
        private TextView txtProductCode;
        private TextView txtSerialNoLabel;
        private TextView txtSerialNo;

        /**
         * Every looked-up id must exist in the given layout, because the bind methods use these
         * views without null checks.
         */
        public PackInfoViewHolder(View packInfoView) {
            llInfoContainer = packInfoView.findViewById(R.id.ll_info_container);
            txtErrorMessage = packInfoView.findViewById(R.id.txt_error_message);

            txtBatchIdLabel = packInfoView.findViewById(R.id.txt_batch_id_label);
            txtBatchId = packInfoView.findViewById(R.id.txt_batch_id);

            txtExpDateLabel = packInfoView.findViewById(R.id.txt_exp_date_label);
            txtExpDate = packInfoView.findViewById(R.id.txt_exp_date);

            txtProductCodeLabel = packInfoView.findViewById(R.id.txt_product_code_label);
            txtProductCode = packInfoView.findViewById(R.id.txt_product_code);

            txtSerialNoLabel = packInfoView.findViewById(R.id.txt_serial_no_label);
            txtSerialNo = packInfoView.findViewById(R.id.txt_serial_no);
        }

        public void setViewData(RenbevanResponseMVS.Pack mPackData) {
            // A null pack or one without data shows only the error message; the field views keep
            // any earlier values but stay hidden inside the container.
            handleError(mPackData == null || !mPackData.hasData());

            if (mPackData != null && mPackData.hasData()) {
                appendLabel(txtBatchIdLabel);
                appendLabel(txtExpDateLabel);

                hideViewsOrDisplayText(mPackData.batchId, txtBatchIdLabel, txtBatchId);
                hideViewsOrDisplayText(mPackData.getExpiryDateDisplayString(), txtExpDateLabel, txtExpDate);
                hideViewsOrDisplayText(mPackData.productCode, txtProductCodeLabel, txtProductCode);
                hideViewsOrDisplayText(mPackData.serialNo, txtSerialNoLabel, txtSerialNo);
            }
        }

        /**
         * Container and error message are always shown one at a time.
         */
        void handleError(boolean error) {
            llInfoContainer.setVisibility(error ? View.GONE : View.VISIBLE);
            txtErrorMessage.setVisibility(error ? View.VISIBLE : View.GONE);
        }
    }

    public static class PackStatusViewHolder {

        private CardView cvContainer;
        private LinearLayout llInfoContainer;
        private TextView txtErrorMessage;
        private TextView txtState;
        private TextView txtInfoLabel;
        private TextView txtInfo;
        private TextView txtWarningLabel;
        private TextView txtWarning;

        public PackStatusViewHolder(View packStatusView) {
            // The root view passed in must itself be a CardView, otherwise this cast throws.
            cvContainer = (CardView) packStatusView;

            llInfoContainer = packStatusView.findViewById(R.id.ll_info_container);
            txtErrorMessage = packStatusView.findViewById(R.id.txt_error_message);
            txtState = packStatusView.findViewById(R.id.txt_state);
            txtInfoLabel = packStatusView.findViewById(R.id.txt_info_label);
            txtInfo = packStatusView.findViewById(R.id.txt_info);
            txtWarningLabel = packStatusView.findViewById(R.id.txt_warning_label);
            txtWarning = packStatusView.findViewById(R.id.txt_warning);
        }

        public void setViewData(RenbevanResponseMVS.PackStatus mPackStatus, Boolean isValidAndAllowed) {
            handleError(mPackStatus == null);

            // null gives white, true gives light pastel green and false gives light pastel red;
            // the tint is applied even when the status is null.
            int cardBgColor = isValidAndAllowed == null ? R.color.color_white : isValidAndAllowed ? R.color.color_pastel_green_lt : R.color.color_pastel_red_lt;
            cvContainer.setCardBackgroundColor(ContextCompat.getColor(cvContainer.getContext(), cardBgColor));

            if (mPackStatus != null) {
                // A null state display name hides the state line; an empty name leaves it visible
                // with no text.
                txtState.setVisibility(mPackStatus.getStateDisplayName() == null ? View.GONE : View.VISIBLE);
                txtState.setText(mPackStatus.getStateDisplayName() != null ? mPackStatus.getStateDisplayName() : "");

                hideViewsOrDisplayText(mPackStatus.information, txtInfoLabel, txtInfo);
                hideViewsOrDisplayText(mPackStatus.warning, txtWarningLabel, txtWarning);
            }
        }

        void handleError(boolean error) {
            llInfoContainer.setVisibility(error ? View.GONE : View.VISIBLE);
            txtErrorMessage.setVisibility(error ? View.VISIBLE : View.GONE);
        }
    }

}
