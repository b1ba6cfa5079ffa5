/*
 * Robolectric tests of the data layer beneath the screens: RepoDataSource answering through
 * DataCallback, WebApi's query encoding, and the current time from AppUtils. Calls are handed a
 * Result, which records the success data or the error, and AppRun.idle() runs before the result is
 * read. One test runs its own HttpServer to see the raw request.
 */
package com.cydelio.shoes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydelio.shoes.data.DataCallback;
import com.cydelio.shoes.data.Goods;
import com.cydelio.shoes.data.GoodsFilter;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.RepoException;
import com.cydelio.shoes.data.ShopReceiveAddress;
import com.cydelio.shoes.data.UserInfo;
import com.cydelio.shoes.data.WebApi;
import com.cydelio.shoes.utils.AppUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Collections;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Before
    public void setUp() {
        AppRun.fresh();
    }

    @Test
    public void aRefusalReachesOnDataErrorWithTheServersMessage() {
        Result<UserInfo> r = new Result<>();
        // A wrong password must arrive as a RepoException carrying the server's message, with no
        // data.
        RepoDataSource.getInstance().login("13800000000", "wrong", "1", "reg", r);
        AppRun.idle();
        assertNull(r.data);
        assertTrue(r.error instanceof RepoException);
        assertEquals("手机号或密码错误", r.error.getMessage());
    }

    @Test
    public void anObjectAndAListArriveTyped() {
        Result<UserInfo> user = new Result<>();
        RepoDataSource.getInstance().login("13900000000", "123456", "1", "reg", user);
        Result<List<Goods>> goods = new Result<>();
        RepoDataSource.getInstance().getGoodsList(new GoodsFilter(), goods);
        // Both requests are made before a single idle; 13900000000 is uid 2 with whitelist 1.
        AppRun.idle();
        assertEquals(2, user.data.getUid());
        assertEquals(1, user.data.getWhitelist());

        List<Map<String, Object>> rows = AppRun.SERVER.rows("goods");
        assertTrue(!goods.data.isEmpty());
        for (Goods g : goods.data) {
            // Each goods must match a server row in both id and name.
            assertTrue(rows.stream().anyMatch(row -> row.get("goodsId").equals(g.getGoodsId())
                    && row.get("goodsName").equals(g.getGoodsName())));
        }
    }

    @Test
    public void theAddressListStoresTheDefaultAddress() throws Exception {
        AppRun.post("user/addMyAddress", "{\"uid\":1,\"data\":{\"name\":\"李杰\",\"contact\":\"13800000000\",\"detail\":\"一号\",\"isDefault\":0}}");
        AppRun.post("user/addMyAddress", "{\"uid\":1,\"data\":{\"name\":\"王芳\",\"contact\":\"13800000001\",\"detail\":\"二号\",\"isDefault\":1}}");
        Result<List<ShopReceiveAddress>> list = new Result<>();
        RepoDataSource.getInstance().getReceiveAddressList(1, list);
        AppRun.idle();
        assertEquals(2, list.data.size());

        Result<ShopReceiveAddress> def = new Result<>();
        // Read right after the call with no idle, so the default comes from the address list just
        // loaded; it is the entry with isDefault 1.
        RepoDataSource.getInstance().getDefaultShopAddress(def);
        assertEquals("王芳", def.data.getName());
        assertEquals(1, def.data.getIsDefault());
    }

    @Test
    public void anUploadAnswersTheStoredFilesUrl() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3, 4, 5};
        Files.write(file.toPath(), bytes);
        Result<String> r = new Result<>();
        RepoDataSource.getInstance().uploadImage(file.getAbsolutePath(), r);
        AppRun.idle();
        // The answer is a URL on the test server; fetching it must give back the same eight bytes.
        assertTrue(r.data, r.data.startsWith(AppRun.SERVER.url()));
        try (InputStream in = new URL(r.data).openStream()) {
            assertArrayEquals(bytes, AppRun.readAll(in));
        }
    }

    @Test
    public void aGetSendsItsJsonWhole() throws Exception {
        String[] got = new String[1];
        // Port 0 lets the system pick a free port, read back for the WebApi base URL.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", ex -> {
            // The first five characters of the raw query are skipped and the rest URL-decoded; the
            // space, &, % and # in the keyword must come through inside one JSON value.
            got[0] = URLDecoder.decode(ex.getRequestURI().getRawQuery().substring(5), "UTF-8");
            // A length of -1 sends no body; only the request matters here.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        echo.start();
        try {
            new WebApi("http://127.0.0.1:" + echo.getAddress().getPort() + "/shoe/")
                    .webGet("search", Collections.singletonMap("keyword", "AJ 1 & 50% #low"));
            assertEquals("{\"keyword\":\"AJ 1 & 50% #low\"}", got[0]);
        } finally {
            echo.stop(0);
        }
    }

    @Test
    public void theCurrentTimeOfAnAfternoonReadsAsAfternoon() {
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now 15 o'clock.
        int offset = (15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(offset > 12 ? "GMT-" + (24 - offset) : "GMT+" + offset));
        try {
            // Characters 11 and 12 are read as the hour; at least 15 also passes if the hour turns
            // between the two clock reads.
            assertTrue(Integer.parseInt(AppUtils.getCurrentTime().substring(11, 13)) >= 15);
        } finally {
            // The default zone is JVM-wide, so it is put back even when the check fails.
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Callback that keeps the last result; loading progress is ignored, and each field stays null
     * until its callback runs.
     */
    private static final class Result<T> implements DataCallback<T> {
        T data;
        Exception error;

        @Override
        public void onDataLoading(int progress) {
        }

        @Override
        public void onDataSuccess(T data) {
            this.data = data;
        }

        @Override
        public void onDataError(Exception exception) {
            error = exception;
        }
    }
}
