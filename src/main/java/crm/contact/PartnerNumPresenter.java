/*
 * Fetches the partner count and shows one of two states on the attached view: 1 when the count is
 * zero or below or the request fails, and 2 when it is positive. attachView must be called before
 * loadPartnerNum, and both outcomes hide the loading indicator.
 */
package crm.contact;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.GetPartnerNumRequest;

import contract.PartnerPresenter;
import views.PartnerView;

public class PartnerNumPresenter implements PartnerPresenter {
    private PartnerView view;
    private int emptyType = 1;
    private int partnerType = 2;

    @Override
    public void attachView(PartnerView view) {
        this.view = view;
    }

    @Override
    public void loadPartnerNum() {
        view.showLoading();
        GetPartnerNumRequest request = new GetPartnerNumRequest(new com.galvonex.networksdk.network.Response.Listener<Integer>() {
            @Override
            protected void onFail(NetworkException exception) {
                view.showPartnerState(emptyType);
                view.hideLoading();
            }

            @Override
            protected void onSuccess(Integer num) {
                // E.g. a count of 0 shows state 1 and a count of 3 shows state 2.
                if (num <= 0) {
                    view.showPartnerState(emptyType);
                } else {
                    view.showPartnerState(partnerType);
                }
                view.hideLoading();
            }
        });
        NetManager.getInstance().sendRequest(request);
    }
}
