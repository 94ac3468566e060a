package app.view.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalnorio.comic.databinding.ItemComicDetailsCommentBinding;
import com.zalnorio.comic.databinding.ItemCommentReplyBinding;
import app.view.helper.AdapterHelper;

import com.zalnorio.comic.mvvm.model.bean.UserInfo;
import com.zalnorio.comic.mvvm.model.bean.comment.Comment;
import com.zalnorio.comic.mvvm.model.bean.comment.CommentList;
import com.zalnorio.comic.mvvm.model.bean.comment.Reply;
import com.zalnorio.comic.mvvm.view.widget.StretchTextView;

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
        View inflate = layoutInflater.inflate(2131427534, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        ItemComicDetailsCommentBinding binding = ItemComicDetailsCommentBinding.bind(inflate);
        return binding;
    }

    @Override // BaseBindingAdapter
    public ItemComicDetailsCommentBinding bindView(View view) {
        ItemComicDetailsCommentBinding binding = ItemComicDetailsCommentBinding.bind(view);
        return binding;
    }

    /**
     * Returns the position of the comment with the given id, or -1 if there is none.
     */
    public final int findPositionById(String str) {
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            Comment comment = this.items.get(i).getComment();
            if (Objects.equals(comment != null ? comment.getId() : null, str)) {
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
            TextView tvNickName = binding.tvNickName;
            tvNickName.setText(comment.getUserName());
            if (comment.getLevel() > 1) {
                // level 5 has its own badge
                if (comment.getLevel() == 5) {
                    binding.ivVip.setImageResource(2131493137);
                } else {
                    binding.ivVip.setImageResource(2131493138);
                }
                ImageView ivVip = binding.ivVip;
                ivVip.setVisibility(0);
            } else {
                ImageView ivVip = binding.ivVip;
                ivVip.setVisibility(8);
            }
            TextView tvTime = binding.tvTime;
            tvTime.setText(TimeFormatter.format(comment.getCommentTime()));
            if (!"".equals(comment.getChapterId())) {
                String from = new StringBuilder("\u6765\u81ea\uff1a").append(comment.getChapterTitle()).toString();
                SpannableString spannable = new SpannableString(from);
                String chapterTitle = comment.getChapterTitle();
                int start = from.indexOf(chapterTitle);
                if (start >= 0) {
                    // colour the chapter title inside the text
                    ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, 2131034222));
                    String title = comment.getChapterTitle();
                    spannable.setSpan(span, start, title.length() + start, 33);
                }
                TextView tvFrom = binding.tvFrom;
                tvFrom.setText(spannable);
                TextView tvFromShown = binding.tvFrom;
                tvFromShown.setVisibility(0);
            } else {
                TextView tvFrom = binding.tvFrom;
                tvFrom.setVisibility(8);
            }
            if (comment.isLike() == 1) {
                binding.ivLike.setImageResource(2131493036);
            } else {
                binding.ivLike.setImageResource(2131493040);
            }
            TextView tvLikeCount = binding.tvLikeCount;
            // the shown count is capped at 9999
            tvLikeCount.setText(String.valueOf(Math.min(comment.getLikeCount(), 9999)));
            binding.flLike.setOnClickListener(new CommentLikeClickListener(comment, this, binding));
            binding.tvContent.setMax(3);
            binding.tvContent.setSuffix("\u5168\u6587");
            binding.tvContent.setSuffixColor(2131034230);
            StretchTextView tvContent = binding.tvContent;
            String content = comment.getContent();
            tvContent.setContent(content);
            binding.tvContent.setOnClickListener(new CommentClickListener(0, comment));
            binding.ivReply.setOnClickListener(new CommentClickListener(1, comment));
            binding.tvReplyMore.setOnClickListener(new CommentClickListener(2, comment));
        }
        if (data.getReplies() != null) {
            Collection<Reply> replies = data.getReplies();
            if (!replies.isEmpty()) {
                BaseBindingAdapter<ItemCommentReplyBinding, Reply> replyAdapter = new ReplyAdapter(context);
                RecyclerView rvReply = binding.rvReply;
                rvReply.setLayoutManager(new LinearLayoutManager(context));
                RecyclerView rvReplyAdapter = binding.rvReply;
                rvReplyAdapter.setAdapter(replyAdapter);
                RecyclerView rvReplyScroll = binding.rvReply;
                rvReplyScroll.setNestedScrollingEnabled(false);
                List<Reply> replyList = data.getReplies();
                if (replyList != null) {
                    replyAdapter.setList(replyList);
                }
                TextView tvReplyMore;
                if (data.getComment() != null) {
                    Comment parent = data.getComment();
                    if (parent.getCount() > 1) {
                        StringBuilder builder = new StringBuilder("\u67e5\u770b");
                        Comment counted = data.getComment();
                        String more = builder.append(counted.getCount()).append("\u6761\u56de\u590d > ").toString();
                        TextView tvMore = binding.tvReplyMore;
                        tvMore.setText(more);
                        TextView tvMoreShown = binding.tvReplyMore;
                        tvMoreShown.setVisibility(0);
                    } else {
                        tvReplyMore = binding.tvReplyMore;
                        tvReplyMore.setVisibility(8);
                    }
                } else {
                    tvReplyMore = binding.tvReplyMore;
                    tvReplyMore.setVisibility(8);
                }
                FrameLayout flReply = binding.flReply;
                flReply.setVisibility(0);
                return;
            }
        }
        FrameLayout flReply = binding.flReply;
        flReply.setVisibility(8);
    }
}
