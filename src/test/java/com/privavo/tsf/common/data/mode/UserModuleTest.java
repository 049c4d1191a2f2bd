/*
 * Drives UserModule requests against the stub server started before each test, and checks the
 * Message each request posts to a main-looper Handler. A success arrives with what 1; a failure
 * arrives with what 2 and a VolleyError that carries the server's code and text. Replies queue up
 * in arrival order and reply() takes them one at a time, so each test must read every reply it
 * triggers, in the order the calls were made. Login keeps the token both in App and in the data
 * UserPrivacyHougeModule loads.
 */
package com.privavo.tsf.common.data.mode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privavo.tsf.TestSupport;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.data.volley.NetworkError;
import com.privavo.tsf.common.data.volley.VolleyError;
import com.privavo.tsf.module.main.bean.ClassificationSetBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserModuleTest {
    /** Records what the request sends back, as the screens' ResultHandler receives it. */
    private final List<Message> replies = new ArrayList<>();
    /**
     * Copies each message, because the Looper recycles the original once handleMessage returns;
     * keeping msg itself would leave the list holding a reused object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * Waits until at least one reply is queued and then removes the oldest, so the replies of
     * successive calls are read in the order they were posted.
     */
    private Message reply() {
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !replies.isEmpty();
            }
        });
        return replies.remove(0);
    }

    private void login(String password) {
        UserModule.getInstance().loginSend(handler, Store.USER_NAME, password);
    }

    @Test
    public void loginSavesTheTokenAndAWrongPasswordGetsTheServersMessage() {
        login("wrong");
        Message failed = reply();
        // 2 is the failure what, matching the success and failure codes 1 and 2 given to the
        // NetRequest built in the last test; the server's own code and text come through the
        // VolleyError.
        assertEquals(2, failed.what);
        assertEquals(60000, ((VolleyError) failed.obj).getCode());
        assertEquals("密码错误", ((VolleyError) failed.obj).getMessage());

        login(Store.PASSWORD);
        assertEquals(1, reply().what);
        String token = App.getInstance().getToken();
        assertTrue(token.length() > 0);
        // Load() must return the same token App holds, so the token was saved as well as kept in
        // memory.
        assertEquals(token, new UserPrivacyHougeModule(handler).Load().getToken());
    }

    @Test
    public void aCallWithoutTokenGetsNotLoggedIn() {
        // With an empty token the server answers with its not-logged-in code 70000, a coded
        // VolleyError rather than a network failure.
        App.getInstance().setToken("");
        UserModule.getInstance().getUserInfo(handler);
        Message failed = reply();
        assertEquals(2, failed.what);
        assertEquals(70000, ((VolleyError) failed.obj).getCode());
    }

    @Test
    public void anAddedCategoryShowsInTheList() {
        login(Store.PASSWORD);
        // Consumes the login reply, so the next reply() reads the add result and not the login.
        reply();
        UserModule.getInstance().addProductType(handler, "0", "饮用水");
        assertEquals(1, reply().what);
        UserModule.getInstance().getProductTypeList(handler);
        // On success the list reply carries the parsed beans in obj; the unchecked cast depends on
        // that.
        List<ClassificationSetBean> list = (List<ClassificationSetBean>) reply().obj;
        boolean found = false;
        for (ClassificationSetBean bean : list) {
            found |= "饮用水".equals(bean.getName());
        }
        assertTrue(found);
    }

    @Test
    public void anUnreachableServerIsANetworkError() {
        // Nothing is expected to listen on port 9 of the loopback address, so the request fails
        // before any HTTP reply and the handler gets a NetworkError instead of a server-coded
        // VolleyError.
        new NetRequest(handler, "http://127.0.0.1:9/none.do", new java.util.HashMap<String, String>(), 1, 2)
                .get(null);
        assertTrue(reply().obj instanceof NetworkError);
    }
}
