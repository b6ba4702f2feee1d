package lt.renbevan.dagoscorelib.webservices.requests;

public class RenbevanRequestGetNextWorkDay extends RenbevanRequestBase {

    @Override
    public String getWSUrl() {
        // No path in the code: the common lookups service, operation named after this class.
        return "/Modules/dgsCommon.svc/get_next_work_day";
    }
}
