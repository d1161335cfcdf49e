package com.zenvirix.jiubaihui;

import com.albetia.hhbaseutils.ModelParser;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.db.SearchHistoryManager;
import com.zenvirix.jiubaihui.model.main.MainPageModel;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsClassListModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The core every screen stands on: the backend call, the model parser, the JSON helpers and the
 * search history store.
 */
public class CoreTest extends AppTestBase {

    @Test
    public void appReachesItsBackend() {
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", "0");
        map.put("device_type", "1");
        String result = BaseDataManager.requestData("startpageinfo", map);
        assertEquals(100, JsonUtils.getJsonInt(result, "code"));
        assertTrue(JsonUtils.getJsonNestedString(result, "result", "start_page").startsWith("http"));
        assertEquals("1.0.0", map.get("v"));
    }

    @Test
    public void modelParserReadsNestedListsAndSkipsIgnored() {
        MainPageModel page = ModelParser.getModel(MainPageModel.class, "{\"code\":100,\"result\":{"
                + "\"img\":{\"img\":\"a.png\"},\"advert_list\":[{\"advert_id\":\"7\"},{\"advert_id\":\"8\"}]}}");
        assertEquals("a.png", page.getImg().getImg());
        assertEquals(2, page.getAdvert_list().size());

        List<ShopsGoodsClassListModel> classes = ModelParser.getModelList(ShopsGoodsClassListModel.class,
                "{\"code\":100,\"result\":[{\"class_id\":\"3\",\"is_choose\":\"1\","
                        + "\"secondary_class\":[{\"class_id\":\"31\"}]}]}");
        assertEquals("31", classes.get(0).getSecondary_class().get(0).getClass_id());
        assertNull(classes.get(0).getIs_choose());

        assertNull(ModelParser.getModel(MainPageModel.class, "{\"code\":101,\"result\":[]}"));
        assertNull(ModelParser.getModel(MainPageModel.class, "not json"));
        assertNull(ModelParser.getModelList("code", "result", ShopsGoodsClassListModel.class, "{\"code\":100}"));
    }

    @Test
    public void jsonUtilsErrorPaths() {
        assertEquals(-1, JsonUtils.getJsonInt("", "code"));
        assertEquals(-1, JsonUtils.getJsonInt("{oops", "code"));
        assertEquals(-1, JsonUtils.getJsonInt("{\"msg\":\"x\"}", "code"));
        assertEquals("", JsonUtils.getJsonString("{\"code\":100}", "msg"));
        assertEquals("", JsonUtils.getJsonNestedString("{\"result\":\"x\"}", "result", "start_page"));
    }

    @Test
    public void searchHistoryIsKeptPerType() {
        SearchHistoryManager history = SearchHistoryManager.getInstance(RuntimeEnvironment.getApplication());
        history.saveKeyword("茶叶", "1");
        history.saveKeyword("茶叶", "1");
        history.saveKeyword("白酒", "1");
        history.saveKeyword("手机", "2");
        List<String> words = history.loadKeywords("1");
        assertEquals(2, words.size());
        assertTrue(words.containsAll(Arrays.asList("茶叶", "白酒")));
        SearchHistoryManager.deleteKeyword("茶叶", "1");
        assertEquals(Arrays.asList("白酒"), history.loadKeywords("1"));
        SearchHistoryManager.deleteByType("1");
        assertTrue(history.loadKeywords("1").isEmpty());
        assertEquals(Arrays.asList("手机"), history.loadKeywords("2"));
    }
}
