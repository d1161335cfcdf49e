/*
 * Checks ModelParser and JsonUtils against hand-written JSON replies. Nested objects and lists are
 * mapped into models, and bad, empty or non-100 replies come back as null, -1 or "" instead of
 * throwing.
 */
package com.zenvirix.jiubaihui;

import com.albetia.hhbaseutils.ModelParser;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.model.main.MainPageModel;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsClassListModel;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The core every screen stands on: the model parser and the JSON helpers.
 */
public class CoreTest extends AppTestBase {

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
        // is_choose is present in the JSON but reads back as null, which is the ignored-field
        // skipping that the test name refers to.
        assertNull(classes.get(0).getIs_choose());

        // A code of 101 and text that is not JSON both give null, and a reply without its result
        // key gives a null list.
        assertNull(ModelParser.getModel(MainPageModel.class, "{\"code\":101,\"result\":[]}"));
        assertNull(ModelParser.getModel(MainPageModel.class, "not json"));
        assertNull(ModelParser.getModelList("code", "result", ShopsGoodsClassListModel.class, "{\"code\":100}"));
    }

    @Test
    public void jsonUtilsErrorPaths() {
        // Empty text, malformed JSON and a missing key all give -1, so callers cannot tell these
        // cases apart by value.
        assertEquals(-1, JsonUtils.getJsonInt("", "code"));
        assertEquals(-1, JsonUtils.getJsonInt("{oops", "code"));
        assertEquals(-1, JsonUtils.getJsonInt("{\"msg\":\"x\"}", "code"));
        assertEquals("", JsonUtils.getJsonString("{\"code\":100}", "msg"));
        assertEquals("", JsonUtils.getJsonNestedString("{\"result\":\"x\"}", "result", "start_page"));
    }

    @Test
    public void jsonIntOfANonNumberIsMinusOne() {
        // A code given as a string with no number in it also yields -1, not 0.
        assertEquals(-1, JsonUtils.getJsonInt("{\"code\":\"\"}", "code"));
        assertEquals(-1, JsonUtils.getJsonInt("{\"code\":\"ok\"}", "code"));
    }
}
