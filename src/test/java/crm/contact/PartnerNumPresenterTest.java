package crm.contact;

import static com.galvonex.contact.ContactsTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.galvonex.contact.ContactsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import views.PartnerView;

@RunWith(RobolectricTestRunner.class)
public class PartnerNumPresenterTest {

    private final List<String> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ContactsTestSupport.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private void load() {
        PartnerNumPresenter presenter = new PartnerNumPresenter();
        presenter.attachView(new PartnerView() {
            @Override
            public void showLoading() {
                shown.add("loading");
            }

            @Override
            public void hideLoading() {
                shown.add("loaded");
            }

            @Override
            public void showPartnerState(int state) {
                shown.add("state " + state);
            }
        });
        presenter.loadPartnerNum();
        await(() -> shown.size() % 3 == 0 && shown.get(shown.size() - 1).equals("loaded"));
    }

    @Test
    public void userWithPartnersSeesThePartnerState() {
        ContactsTestSupport.login("p-1001");
        load();
        assertEquals("[loading, state 2, loaded]", shown.toString());
    }

    @Test
    public void noPartnersAndFailureShowTheEmptyState() {
        ContactsTestSupport.login("p-1002");
        load();
        Backend.stop();
        load();
        assertEquals("[loading, state 1, loaded, loading, state 1, loaded]", shown.toString());
    }
}
