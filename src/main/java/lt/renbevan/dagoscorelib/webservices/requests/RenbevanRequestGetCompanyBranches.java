package lt.renbevan.dagoscorelib.webservices.requests;

public class RenbevanRequestGetCompanyBranches extends RenbevanRequestBase {

    @Override
    public String getWSUrl() {
        // No path in the code: the common lookups service, operation named after this class.
        return "/Modules/dgsCommon.svc/get_company_branches";
    }
}
