/*
 * Base model for a task header, filled by Gson. It resolves its status from a status id against a
 * list passed in, and joins assigned users into one text. That text feeds both a labelled info map
 * and list view data. Tasks sort by sortNo, and a task is highlighted while it has users.
 */
package lt.pelvenor.pickersim.models.base;

import android.content.Context;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.interfaces.IRenbevanViewHighlighter;
import lt.pelvenor.pickersim.interfaces.ViewDataGetter;
import lt.pelvenor.pickersim.models.Status;
import lt.pelvenor.pickersim.models.User;
import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.DateTypes;
import lt.pelvenor.pickersim.utils.Utils;

public abstract class BaseTask implements Comparable<BaseTask>, ViewDataGetter, IRenbevanViewHighlighter {
    @SerializedName("Id")
    private String id;

    @SerializedName("No")
    private String no;

    @SerializedName("Date")
    protected String date;

    @SerializedName("ItemCount")
    protected int itemCount;

    @SerializedName("Status")
    protected Status status;

    @SerializedName("StatusId")
    private String statusId;

    @SerializedName(value = "users", alternate = {"ActiveUsers", "Usrs"})
    protected List<User> users;

    @SerializedName("Note")
    protected String note;

    @SerializedName("SortNo")
    private int sortNo;

    @SerializedName("Created")
    private String createdDate;

    /**
     * Stores the result of the lookup in status, which getBaseViewData later shows. getTaskStatus,
     * by contrast, only returns its match.
     */
    public void setStatus(List<Status> statuses) {
        status = Utils.getStatusById(statusId, statuses);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public int getItemCount() {
        return itemCount;
    }

    public List<User> getUsers() {
        return users;
    }

    public String getNote() {
        return note;
    }

    public int getSortNo() {
        return sortNo;
    }

    /**
     * Matches by the text form of each status id, so a numeric id 5 matches a statusId of "5". A
     * null statusId never matches. The result is not stored.
     */
    public Status getTaskStatus(List<Status> statuses) {
        if (statuses == null) return null;

        for (Status status : statuses) {
            if (String.valueOf(status.getId()).equals(statusId)) return status;
        }
        return null;
    }


    /**
     * Joins user names with the platform line separator and puts none after the last name. For two
     * users it gives "first", a line break, then "second". A null or empty list gives "".
     */
    public String getActiveUserString() {
        String activeUserString = "";
        if (users == null || users.size() == 0) return activeUserString;
        StringBuilder activeUsers = new StringBuilder();
        for (User user: users) {
            activeUsers.append(user.getName());
            if (users.indexOf(user) + 1 != users.size())
                activeUsers.append(System.getProperty("line.separator"));
        }
        activeUserString = activeUsers.toString();
        return activeUserString;
    }

    /**
     * Keys are localized labels. The LinkedHashMap keeps the order: document number, full date,
     * then active users, which are added only when at least one user exists.
     */
    public LinkedHashMap<String, String> getTaskInfoMap(Context context) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(context.getString(R.string.label_doc_no), getNo());
        map.put(context.getString(R.string.label_date), Utils.convertDate(getDate(), DateTypes.Full));

        String activeUserString = getActiveUserString();
        if (!activeUserString.isEmpty()) {
            map.put(context.getString(R.string.label_active_users), activeUserString);
        }

        return map;
    }

    /**
     * The summary line shows the number and the date at date precision. The created timestamp,
     * shown at full precision, is added only when non-empty.
     */
    protected ViewData getBaseViewData() {
        ViewData viewData = new ViewData();
        viewData.setHighlightedInfo(new ViewData.TextObject(no));
        viewData.setAdditionalInfo(new ViewData.TextObject(Utils.convertDate(date, DateTypes.Date)));

        if (createdDate != null && !createdDate.isEmpty()) {
            viewData.addInfoListItem(new ViewData.TextObject(R.string.title_created, Utils.convertDate(createdDate, DateTypes.Full), false));
        }

        viewData.addStatusListItem(status);
        viewData.addInfoListItem(R.string.title_note, note);
        viewData.addInfoListItem(R.string.title_id, id);
        viewData.addInfoListItem(R.string.title_position_count, String.valueOf(itemCount));

        String activeUserString = getActiveUserString();
        if (!activeUserString.isEmpty()) {
            viewData.addInfoListItem(R.string.title_active_users, activeUserString);
        }
        return viewData;
    }



    @Override
    public int compareTo(BaseTask other) {
        if (this.sortNo > other.getSortNo()) return 1;
        else if (this.sortNo < other.getSortNo()) return -1;
        else return 0;
    }

    @Override
    public Pair<Boolean, Integer> getHighlight() {
        return new Pair<>(users != null && users.size() > 0, (R.color.color_pastel_yellow_dvigb));
    }
}
