/*
 * Binds each comment row: avatar, name, level badge, time, an optional chapter line, like state
 * and count, collapsible content and a nested list of replies. The base adapter inflates rows
 * through inflateBinding or wraps existing views through bindView, then calls bindData for each
 * position. findPositionById locates a row by comment id in the same items list. Like clicks go to
 * a CommentLikeClickListener that receives this adapter and the row binding; content, reply and
 * more-replies clicks each get a CommentClickListener with their own code.
 */
package app.view.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.zalnorio.comic.databinding.ItemComicDetailsCommentBinding;
import com.zalnorio.comic.databinding.ItemCommentReplyBinding;
import app.view.helper.AdapterHelper;

import com.zalnorio.comic.mvvm.model.bean.UserInfo;
import com.zalnorio.comic.mvvm.model.bean.comment.Comment;
import com.zalnorio.comic.mvvm.model.bean.comment.CommentList;
import com.zalnorio.comic.mvvm.model.bean.comment.Reply;

import com.shulin.tools.base.BaseBindingAdapter;
import common.util.time.TimeFormatter;

import unnamed.CommentClickListener;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

public final class CommentItemAdapter extends BaseBindingAdapter<ItemComicDetailsCommentBinding, CommentList> {
    public final Activity activity;

    public final AdapterHelper helper;

    public UserInfo user;

    public CommentItemAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
        this.helper = new AdapterHelper();
    }

    @Override // BaseBindingAdapter
    public ItemComicDetailsCommentBinding inflateBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // Inflating with attachToRoot false makes inflate return the row view itself, so bind gets
        // the row and not the parent; the row is added to the parent by hand only when asked.
        View inflate = layoutInflater.inflate(2131427534, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        return ItemComicDetailsCommentBinding.bind(inflate);
    }

    @Override // BaseBindingAdapter
    public ItemComicDetailsCommentBinding bindView(View view) {
        return ItemComicDetailsCommentBinding.bind(view);
    }

    /**
     * Returns the position of the comment with the given id, or -1 if there is none.
     */
    public final int findPositionById(String id) {
        // Linear scan in list order that returns the first match. A row whose comment is null
        // compares as a null id, so findPositionById(null) returns the first such row or the first
        // comment whose id is null.
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            Comment comment = this.items.get(i).getComment();
            if (Objects.equals(comment != null ? comment.getId() : null, id)) {
                return i;
            }
        }
        return -1;
    }

    @Override // BaseBindingAdapter
    public void bindData(ItemComicDetailsCommentBinding binding, CommentList data, int position) {
        Comment comment = data.getComment();
        if (comment != null) {
            Glide.with(context).load(comment.getUserAvatar()).placeholder(2131493171).into(binding.ivAvatar);
            binding.tvNickName.setText(comment.getUserName());
            // A level of 1 or less hides the badge, levels 2 to 4 share one image and level 5 has
            // another; both branches set visibility because rows are recycled.
            if (comment.getLevel() > 1) {
                // level 5 has its own badge
                if (comment.getLevel() == 5) {
                    binding.ivVip.setImageResource(2131493137);
                } else {
                    binding.ivVip.setImageResource(2131493138);
                }
                binding.ivVip.setVisibility(View.VISIBLE);
            } else {
                binding.ivVip.setVisibility(View.GONE);
            }
            binding.tvTime.setText(TimeFormatter.format(comment.getCommentTime()));
            // Any chapter id other than "" shows the chapter line, whose text is a fixed prefix
            // followed by the chapter title.
            if (!"".equals(comment.getChapterId())) {
                String from = new StringBuilder("\u6765\u81ea\uff1a").append(comment.getChapterTitle()).toString();
                SpannableString spannable = new SpannableString(from);
                String chapterTitle = comment.getChapterTitle();
                // indexOf finds the title after the prefix. For example, the 3-character prefix
                // followed by a title of Ch 2 gives start 3, and the span covers characters 3 up
                // to 7 exclusive.
                int start = from.indexOf(chapterTitle);
                if (start >= 0) {
                    // colour the chapter title inside the text
                    ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, 2131034222));
                    spannable.setSpan(span, start, chapterTitle.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                binding.tvFrom.setText(spannable);
                binding.tvFrom.setVisibility(View.VISIBLE);
            } else {
                binding.tvFrom.setVisibility(View.GONE);
            }
            // Only isLike equal to 1 shows the liked image; any other value shows the other one.
            if (comment.isLike() == 1) {
                binding.ivLike.setImageResource(2131493036);
            } else {
                binding.ivLike.setImageResource(2131493040);
            }
            // the shown count is capped at 9999
            binding.tvLikeCount.setText(String.valueOf(Math.min(comment.getLikeCount(), 9999)));
            // A new listener is set on every bind, replacing the old one, so a recycled row acts
            // on its current comment and binding.
            binding.flLike.setOnClickListener(new CommentLikeClickListener(comment, this, binding));
            binding.tvContent.setMax(3);
            binding.tvContent.setSuffix("\u5168\u6587");
            binding.tvContent.setSuffixColor(2131034230);
            binding.tvContent.setContent(comment.getContent());
            // The codes 0, 1 and 2 tell the content, reply icon and more-replies targets apart,
            // while all three carry the same comment.
            binding.tvContent.setOnClickListener(new CommentClickListener(0, comment));
            binding.ivReply.setOnClickListener(new CommentClickListener(1, comment));
            binding.tvReplyMore.setOnClickListener(new CommentClickListener(2, comment));
        }
        if (data.getReplies() != null) {
            Collection<Reply> replies = data.getReplies();
            if (!replies.isEmpty()) {
                // A new reply adapter is created on each bind. Nested scrolling is turned off so
                // the inner list does not scroll on its own inside the outer one.
                BaseBindingAdapter<ItemCommentReplyBinding, Reply> replyAdapter = new ReplyAdapter(context);
                binding.rvReply.setLayoutManager(new LinearLayoutManager(context));
                binding.rvReply.setAdapter(replyAdapter);
                binding.rvReply.setNestedScrollingEnabled(false);
                List<Reply> replyList = data.getReplies();
                if (replyList != null) {
                    replyAdapter.setList(replyList);
                }
                if (data.getComment() != null) {
                    Comment parent = data.getComment();
                    // The more-replies link shows only when the count exceeds 1. For example, a
                    // count of 4 puts 4 between the fixed prefix and suffix.
                    if (parent.getCount() > 1) {
                        StringBuilder builder = new StringBuilder("\u67e5\u770b");
                        String more = builder.append(parent.getCount()).append("\u6761\u56de\u590d > ").toString();
                        binding.tvReplyMore.setText(more);
                        binding.tvReplyMore.setVisibility(View.VISIBLE);
                    } else {
                        binding.tvReplyMore.setVisibility(View.GONE);
                    }
                } else {
                    binding.tvReplyMore.setVisibility(View.GONE);
                }
                binding.flReply.setVisibility(View.VISIBLE);
                // Returning here keeps the reply area visible; a null or empty reply list falls
                // through and hides it.
                return;
            }
        }
        binding.flReply.setVisibility(View.GONE);
    }
}
