/*
 * Every mention is a MentionSpan over the text "@"+name that carries a user id. The text watcher
 * removes any span whose covered text no longer equals that, which turns an edited mention back
 * into plain text. The readers sort the remaining spans by start position, so the ids and the
 * converted string follow the order of the text. The spans are exclusive at both ends, so
 * characters typed right next to a mention stay outside it.
 */
package com.school.mg.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An EditText holding @mentions. mentionUser adds "@name" in the mention colour and remembers
 * the user's id; a mention the user edits stops being one. getUidStr gives the ids of the
 * mentions left, comma-separated without repeats, and convertMetionString the text with each
 * mention written as "@[uid:name]".
 */
public class MentionEditText extends AppCompatEditText {

    private int mentionTextColor = Color.BLUE;

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, mentionUser's own appends included. Only the span is
                // removed; the characters it covered stay in the text.
                for (MentionSpan span : s.getSpans(0, s.length(), MentionSpan.class)) {
                    if (!span.isIntact(s)) {
                        s.removeSpan(span);
                    }
                }
            }
        });
    }

    public void setMentionTextColor(int color) {
        this.mentionTextColor = color;
    }

    /**
     * Adds the mention at the end of the text, taking over an "@" already typed there. A
     * trailing space in name is kept as text after the mention.
     */
    public void mentionUser(String uid, String name) {
        Editable text = getText();
        int start = text.length();
        // Reusing a typed "@" avoids a doubled "@". For example, "hi @" plus the name "Bo" becomes
        // "hi @Bo", with the span running from index 3 to 6.
        if (start > 0 && text.charAt(start - 1) == '@') {
            start--;
        } else {
            text.append("@");
        }
        String trimmed = name.trim();
        text.append(name);
        MentionSpan span = new MentionSpan(mentionTextColor, uid, trimmed);
        // The span covers "@" plus the trimmed name only, so a trailing space from name stays
        // outside it. The end is counted from start because start may point at the reused "@".
        text.setSpan(span, start, start + 1 + trimmed.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(text.length());
    }

    private MentionSpan[] getMentions() {
        final Editable text = getText();
        MentionSpan[] spans = text.getSpans(0, text.length(), MentionSpan.class);
        Arrays.sort(spans, new Comparator<MentionSpan>() {
            @Override
            public int compare(MentionSpan a, MentionSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        return spans;
    }

    public String getUidStr() {
        Set<String> uids = new LinkedHashSet<>();
        for (MentionSpan span : getMentions()) {
            // The LinkedHashSet keeps the order of first appearance and drops repeats, so a user
            // mentioned twice yields one id.
            uids.add(span.uid);
        }
        return TextUtils.join(",", uids);
    }

    public String convertMetionString() {
        Editable text = getText();
        StringBuilder builder = new StringBuilder();
        int last = 0;
        for (MentionSpan span : getMentions()) {
            int start = text.getSpanStart(span);
            // Text before the mention is copied as typed and the mention itself is rewritten from
            // the span's stored uid and name.
            builder.append(text, last, start).append("@[").append(span.uid).append(":").append(span.name).append("]");
            last = text.getSpanEnd(span);
        }
        return builder.append(text, last, text.length()).toString();
    }

    private static class MentionSpan extends ForegroundColorSpan {
        final String uid;
        final String name;

        MentionSpan(int color, String uid, String name) {
            super(color);
            this.uid = uid;
            this.name = name;
        }

        boolean isIntact(Spanned text) {
            int start = text.getSpanStart(this);
            int end = text.getSpanEnd(this);
            return start >= 0 && text.subSequence(start, end).toString().equals("@" + name);
        }
    }
}
