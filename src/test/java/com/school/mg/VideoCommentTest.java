/*
 * Robolectric tests for the list player's comment overlay. Each test logs in a fixed account,
 * opens the player on video "1" through ListPlayerTest.open, taps the first page's comment button,
 * and then drives the overlays that appear inside list_content. overlay() finds an overlay by its
 * type. list() forces the overlay's RecyclerView through measure and layout so that row() can
 * reach bound view holders. send() fills and submits whatever dialog the previous tap opened.
 * Every helper that triggers work idles AppRunner for 1200 ms before the next assertion, and each
 * started activity's controller is kept so tearDown can destroy it.
 */
package com.school.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.school.mg.listplayer.MgListPlayerActivity;
import com.school.mg.ui.comment.ChildVideoCommentView;
import com.school.mg.ui.comment.VideoCommentView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A video's comments from the player: reading, posting, replying, the reply thread, deleting.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentTest {

    /**
     * Passed to ListPlayerTest.open along with the video id; tearDown takes every controller in it
     * through pause, stop and destroy after each test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private MgListPlayerActivity activity;

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) controller.pause().stop().destroy();
    }

    /** The overlay of this type on the player, if shown. */
    private <T extends View> T overlay(Class<T> type) {
        ViewGroup content = activity.findViewById(R.id.list_content);
        // Scans from the last child backwards, so when several views of the type are present the
        // one added last (drawn on top) is returned. Null means the overlay is not shown, which
        // assertNotNull relies on for the reply thread.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(content.getChildAt(i))) return type.cast(content.getChildAt(i));
        }
        return null;
    }

    private RecyclerView list(View overlay) {
        RecyclerView list = overlay.findViewById(R.id.list);
        // Measuring exactly 1080 by 4000 pixels and laying out by hand makes the list bind its
        // view holders at once, so row() can find them. It is redone on every call, so rows added
        // or removed since the last call are bound too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private View row(View overlay, int position) {
        // Throws a NullPointerException when the position has no bound holder, for example a
        // position past the end of the adapter.
        return list(overlay).findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Types into the comment dialog that the tap opened and sends it. */
    private void send(String content) {
        // Reads the newest dialog, so it must follow a tap that opened one, such as a click on
        // et_video_comment or on a comment row.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.et_video_comment)).setText(content);
        dialog.findViewById(R.id.send_comment_btn).performClick();
        // Gives AppRunner 1200 ms of idle time so the result of the send is on screen before the
        // caller asserts.
        AppRunner.idle(1200);
    }

    private VideoCommentView openComments() {
        // The same phone number in every test, so the delete buttons the assertions expect to see
        // belong to this account.
        AppRunner.login("13800000004");
        activity = ListPlayerTest.open(controllers, "1");
        // The first child of list_player_view is the page RecyclerView; adapter position 0 is the
        // first video page, whose comment button opens the overlay.
        View page = ((RecyclerView) ((ViewGroup) activity.findViewById(R.id.list_player_view)).getChildAt(0))
                .findViewHolderForAdapterPosition(0).itemView;
        page.findViewById(R.id.lp_tv_comment).performClick();
        AppRunner.idle(1200);
        return overlay(VideoCommentView.class);
    }

    @Test
    public void commentsShowWithTheirTotalAndOnlyMineCanBeDeleted() {
        VideoCommentView comments = openComments();
        // The total counts top-level comments only: a reply later in postReplyAndDeleteMyOwn
        // leaves (3) as it is.
        assertEquals("(2)", text(comments, R.id.tv_comment_count));
        assertEquals(2, list(comments).getAdapter().getItemCount());
        // newest first: my question, then 小明妈妈's comment with its replies folded
        assertEquals("请问几岁可以开始学?", text(row(comments, 0), R.id.tv_comment_content));
        assertEquals(View.VISIBLE, row(comments, 0).findViewById(R.id.del_comment_btn).getVisibility());
        assertEquals(View.GONE, row(comments, 1).findViewById(R.id.del_comment_btn).getVisibility());
        assertEquals("展开2条回复", text(row(comments, 1), R.id.tv_child_comment_count));
        // Beyond the hidden button, a direct DELETE of comment 1 with this account's token is
        // expected to come back with code 40001.
        assertEquals(40001, ListPlayerTest.api("DELETE", "/comment/video/1?comment_id=1", null,
                com.school.mg.utils.LoginUserInfoUtils.getToken()).get("code").getAsInt());
    }

    @Test
    public void postReplyAndDeleteMyOwn() {
        VideoCommentView comments = openComments();
        comments.findViewById(R.id.et_video_comment).performClick();
        // An empty text is refused with a toast and posts nothing, so the following send brings
        // the total from (2) to (3).
        send("");
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        send("我家孩子五岁了");
        assertEquals("(3)", text(comments, R.id.tv_comment_count));
        assertEquals("我家孩子五岁了", text(row(comments, 0), R.id.tv_comment_content));

        // a tap on 小明妈妈's comment replies to it
        row(comments, 2).performClick();
        // The other user's comment moved from position 1 to 2 once the new comment took position
        // 0, so the reply goes to it. Its reply count rises from 2 to 3 while the total stays (3).
        send("同问");
        assertEquals("(3)", text(comments, R.id.tv_comment_count));
        assertEquals("展开3条回复", text(row(comments, 2), R.id.tv_child_comment_count));

        // Deletes the comment just posted at position 0, which brings the total back to (2) and
        // moves the commented thread back to position 1.
        row(comments, 0).findViewById(R.id.del_comment_btn).performClick();
        AppRunner.idle(1200);
        assertEquals("(2)", text(comments, R.id.tv_comment_count));

        // the reply thread: the comment first, then its replies in order; a reply there joins it
        row(comments, 1).findViewById(R.id.child_comment_layout).performClick();
        AppRunner.idle(1200);
        ChildVideoCommentView thread = overlay(ChildVideoCommentView.class);
        assertNotNull(thread);
        // Four rows: the parent comment at 0, the two replies it showed before this test at 1 and
        // 2, and this test's reply at 3.
        assertEquals(4, list(thread).getAdapter().getItemCount());
        assertEquals("老师示范得真标准!", text(row(thread, 0), R.id.tv_comment_content));
        // Position 1 is one of the replies that were already there, and this account gets no
        // delete button on it.
        assertEquals(View.GONE, row(thread, 1).findViewById(R.id.del_comment_btn).getVisibility());
        thread.findViewById(R.id.et_video_comment).performClick();
        send("谢谢分享");
        assertEquals(5, list(thread).getAdapter().getItemCount());
        // A new reply is appended at the end of the thread, position 4.
        assertEquals("谢谢分享", text(row(thread, 4), R.id.tv_comment_content));
        // Deletes this test's two replies, the one at 4 and then the one at 3. Going from the end
        // keeps position 3 valid, whereas deleting 3 first would leave no row at 4.
        for (int position = 4; position >= 3; position--) {
            row(thread, position).findViewById(R.id.del_comment_btn).performClick();
            AppRunner.idle(1200);
        }
        // Back to the parent and its two earlier replies.
        assertEquals(3, list(thread).getAdapter().getItemCount());
    }
}
