/*
 * Drives the moments wall of a base through its screens: posting with text and photos, liking,
 * commenting, and the creator's pin, delete and ban menu. The static helper base creates a base
 * through ApiService as its owner and returns its code. openBase cold-starts the app and opens
 * that base from the home list. Each test then switches to a second user who acts on the wall.
 * PublishJobsTest's grant runs before each test, and its static members are imported for use as
 * helpers.
 */
package com.valleto.qingchao;

import static com.valleto.qingchao.PublishJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.valleto.qingchao.activity.jidi.CommentActivity;
import com.valleto.qingchao.activity.jidi.JiDiDetailActivity;
import com.valleto.qingchao.activity.jidi.MomentAddActivity;
import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.LoginResult;
import com.zentelio.http.utils.rsa.RSACoderUtil;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

/** J16: the moments wall of a base. */
public class MomentJobsTest extends QcTestBase {

    @Before
    public void grant() {
        // Reuses PublishJobsTest's permission grants by calling its grant method on a fresh
        // instance.
        new PublishJobsTest().grant();
    }

    /** {@code owner} signs up and makes a base; its code. */
    static String base(String owner, String name) throws Exception {
        signUpAndLogIn(owner, "secret1");
        await(ApiService.getInstance().createJiDi(name, "湖边草地", URL, list(URL), "浙江省", "杭州市", "西湖区", "北山路", 120.1, 30.2));
        // The first entry of the owner's list is taken as the new base. This holds because the
        // owner was just signed up and has made only this one.
        return await(ApiService.getInstance().myJidiList("")).data.get(0).code;
    }

    /** Cold start, then the base from the home screen's list of bases. */
    static JiDiDetailActivity openBase(String name) {
        MainActivity main = coldStart();
        // The home list loads asynchronously, so the base name is awaited before it is tapped.
        waitUntil(() -> find(main.getWindow().getDecorView(), name) != null);
        tap(main, name);
        JiDiDetailActivity detail = open(main, JiDiDetailActivity.class);
        waitUntil(() -> screenText(detail).contains(name));
        return detail;
    }

    @Test
    public void postLikeAndCommentOnABase() throws Exception {
        base("13600000011", "白堤草坪");
        signUpAndLogIn("13600000012", "secret1");
        JiDiDetailActivity detail = openBase("白堤草坪");
        tap(detail, R.id.ll_add_moment);
        MomentAddActivity add = open(detail, MomentAddActivity.class);
        type(add, R.id.et_moment_add_content, "#野餐# 周六中午见");
        pickPhotos(add, add.findViewById(R.id.snpl_moment_add_photos), photo("picnic"));
        tap(add, "发布");
        // Publishing finishes MomentAddActivity, so the success toast is checked only after that.
        waitUntil(add::isFinishing);
        assertEquals("发布成功", toast());
        back(detail, add);
        waitUntil(() -> screenText(detail).contains("#野餐# 周六中午见"));

        tap(detail, "赞");
        // In the screen text the like count follows 赞 after a line break. A second tap takes the
        // like back, so "赞\n1" disappears.
        waitUntil(() -> screenText(detail).contains("赞\n1"));
        tap(detail, "赞");
        waitUntil(() -> !screenText(detail).contains("赞\n1"));

        tap(detail, "评论");
        CommentActivity comments = open(detail, CommentActivity.class);
        TextView box = comments.findViewById(R.id.edit__content);
        box.requestFocus();
        shadowOf(comments).setCurrentFocus(box); // Robolectric keeps the focus it reports apart
        box.setText("带上风筝");
        // Sending is triggered by the keyboard's send action rather than a button. Success both
        // clears the box and lists the new comment.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> box.length() == 0 && screenText(comments).contains("带上风筝"));
        assertEquals("发送成功", toast());
        // The comment screen is closed first, so the detail screen can then show a comment count
        // of 1.
        comments.onBackPressed();
        back(detail, comments);
        waitUntil(() -> screenText(detail).contains("评论\n1"));
    }

    @Test
    public void creatorPinsDeletesAndBans() throws Exception {
        String code = base("13600000013", "孤山码头");
        signUpAndLogIn("13600000014", "secret1");
        // Three moments by the second user, created in this order, so the wall lists them newest
        // first, as the regex below checks.
        for (String text : new String[]{"第一条", "第二条", "第三条"}) {
            await(ApiService.getInstance().messageCreate(code, "", text, new ArrayList<>()));
        }
        // Logs the owner back in with an RSA-encrypted password and stores the token and user, so
        // the moderation below is done as the base's creator.
        LoginResult login = await(ApiService.getInstance().login("13600000013", RSACoderUtil.encryptByPublicKey("secret1"), "test", "test"));
        AccountManager.getInstance().setToken(login.apptoken);
        AccountManager.getInstance().setUserInfo(login.user);
        JiDiDetailActivity detail = openBase("孤山码头");
        waitUntil(() -> screenText(detail).matches("(?s).*第三条.*第二条.*第一条.*"));
        moderate(detail, "第一条", "置顶");
        // After pinning, the oldest moment leads the wall, ahead of 第三条.
        waitUntil(() -> screenText(detail).matches("(?s).*第一条.*第三条.*"));
        assertEquals("置顶成功", toast());
        moderate(detail, "第二条", "删除");
        waitUntil(() -> !screenText(detail).contains("第二条"));
        assertEquals("删除成功", toast());
        moderate(detail, "第三条", "拉黑"); // the author's moments leave the wall
        // Once the author is banned and their moments are gone, the wall shows this text instead.
        waitUntil(() -> screenText(detail).contains("基地已成功通过审核！"));
    }

    /** The "更多" menu of the moment showing {@code text}, then one of its options. */
    static void moderate(JiDiDetailActivity detail, String text, String option) {
        // Climbs from the matched text to the nearest ancestor that holds a settings icon, which
        // is that moment's row. This keeps the icon from being taken from another moment.
        View row = find(detail.getWindow().getDecorView(), text);
        while (row.findViewById(R.id.img_settings) == null) row = (View) row.getParent();
        row.findViewById(R.id.img_settings).performClick(); // the icon under the label
        // The menu just opened is the latest dialog, and the option is tapped inside its window.
        tap(dialog().getWindow().getDecorView(), option);
    }

    @Test
    public void momentNeedsWordsOrPhotosAndPostsAllPhotosShown() throws Exception {
        String code = base("13600000015", "苏堤春晓");
        signUpAndLogIn("13600000016", "secret1");
        JiDiDetailActivity detail = openBase("苏堤春晓");
        tap(detail, R.id.ll_add_moment);
        MomentAddActivity add = open(detail, MomentAddActivity.class);
        // With neither text nor photos, publishing is refused with a toast.
        tap(add, "发布");
        assertEquals("请说点什么吧", toast());
        BGASortableNinePhotoLayout grid = add.findViewById(R.id.snpl_moment_add_photos);
        pickPhotos(add, grid, photo("willow"));
        pickPhotos(add, grid, photo("bridge")); // a second pick adds to the first
        tap(add, "发布");
        waitUntil(add::isFinishing);
        // The base's newest moment, read back from the server, holds two images. This shows that
        // the second pick was appended to the first.
        assertEquals(2, await(ApiService.getInstance().jidiMessage(null, code)).data.get(0).imageList.size());
        back(detail, add);
        waitUntil(() -> screenText(detail).contains("团友0016")); // a photo-only row: its author
        tap(detail, "赞");
        waitUntil(() -> screenText(detail).contains("赞\n1")); // and its likes
    }
}
