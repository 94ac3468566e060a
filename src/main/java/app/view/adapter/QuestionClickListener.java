/*
 * Opens QuestionActivity for a tapped question, passing the Question as a Parcelable under the key
 * data; the view, binding and position are not used.
 */
package app.view.adapter;

import android.os.Bundle;
import android.view.View;

import com.zalnorio.comic.databinding.ItemQuestionChildBinding;

import com.zalnorio.comic.mvvm.model.bean.Question;
import com.zalnorio.comic.mvvm.view.activity.QuestionActivity;

import com.shulin.tools.base.BaseBindingAdapter;
import com.shulin.tools.utils.Navigator;

public final class QuestionClickListener implements BaseBindingAdapter.OnItemClickListener<ItemQuestionChildBinding, Question> {
    @Override // BaseBindingAdapter.OnItemClickListener
    public void onItemClick(View view, ItemQuestionChildBinding binding, Question question, int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", question);
        Navigator.start(QuestionActivity.class, bundle);
    }
}
