/*
 * Checks the information tab. Its banner opens a web page for the banner's article, its article
 * list pages and refreshes through pull gestures, and each row opens the detail or subject screen
 * its kind calls for. A second test swaps the information fragment out onto the back stack and
 * back again, to see that its inner body is rebuilt exactly once.
 */
package com.torlato.health4doctor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlato.health4doctor.AppJobTest;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.activity.ArticleDetailWebActivity;
import com.torlato.health4doctor.activity.SubjectActivity;
import com.torlato.health4doctor.activity.WebUrlActivity;
import com.torlato.health4doctor.bean.HealthNewsBean;

import org.junit.Test;

public class InformationFragmentTest extends AppJobTest {

    private Adapter articles() {
        // The pull-to-refresh view wraps a ListView whose adapter is a HeaderViewListAdapter. The
        // wrapped adapter is taken out so counts exclude header and footer rows.
        ListView list = ((PullToRefreshListView) app.find("ptrsv_information")).getRefreshableView();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void theTabShowsBannersAndPagesOfArticlesAndOpensEach() {
        logIn();
        app.tap("rb_home_information");
        assertTrue(screen(), screen().contains("冬季防感冒指南"));
        assertTrue(screen().contains("高血压患者的日常饮食建议 少盐、控油、多蔬果，稳定血压从餐桌开始。"));
        // The first page holds ten articles.
        assertEquals(10, articles().getCount());
        app.tap("vpl_banner_image");
        assertEquals(WebUrlActivity.class, app.top().getClass());
        String banner = screen();
        assertTrue(banner, banner.contains("冬季防感冒指南")
                && banner.contains("网页：" + server.url() + "/pages/getArticleContent?articleId=4"));
        app.back();
        // Pulling with false loads the next page, adding the one remaining article (10 → 11).
        // Pulling with true reloads from the first page and drops back to 10.
        app.pull("ptrsv_information", false);
        assertEquals(11, articles().getCount());
        assertEquals("夏季运动防中暑", ((HealthNewsBean) articles().getItem(10)).getTitle());
        app.pull("ptrsv_information", true);
        assertEquals(10, articles().getCount());

        app.tapItem("ptrsv_information", 8);
        assertEquals(SubjectActivity.class, app.top().getClass());
        assertTrue(screen(), screen().contains("心血管健康专题"));
        app.back();
        app.tapItem("ptrsv_information", 2);
        assertEquals(ArticleDetailWebActivity.class, app.top().getClass());
        assertTrue(screen(), screen().contains("高血压患者的日常饮食建议"));
    }

    @Test
    public void theInformationTabsComeBackInTheirPageWhenItIsShownAgain() {
        logIn();
        FragmentActivity home = (FragmentActivity) app.top();
        InformationBaseFragment page = new InformationBaseFragment();
        // settle lets each committed transaction run before the next step depends on it.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.ll_home_body, page).commit();
        app.settle();
        // Replacing the page with a blank fragment on the back stack destroys the page's view but
        // keeps the fragment, so popping recreates the view.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.ll_home_body, new Fragment()).addToBackStack(null).commit();
        app.settle();
        home.getSupportFragmentManager().popBackStack();
        app.settle();
        ViewGroup body = (ViewGroup) page.getView().findViewById(R.id.ll_information_body);
        // After the view comes back, the body must hold exactly one child: neither a duplicate on
        // top of the old one nor none.
        assertEquals(1, body.getChildCount());
        assertTrue(screen(), screen().contains("高血压患者的日常饮食建议"));
    }
}
