/*
 * Builds its layout in code: a link field, a title and one button whose action depends on state.
 * While no video is known, the button searches; once one is found, it adds. Search results reach
 * onResult through BooleanConsumer. updateViews derives the title, the button label and the
 * enabled state from video and videoAdded. Editing the link cancels any request in flight and
 * resets both fields.
 */
package com.vk.video.youtube;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.vk.api.base.ThrowableExt;
import com.vk.api.video.VideoAdd;
import com.vk.api.video.VideoSearch;
import com.vk.core.fragments.FragmentImpl;
import com.vk.core.util.TextWatcherAdapter;
import com.vk.core.util.ToastUtils;
import com.vk.dto.common.VideoFile;
import com.vk.navigation.Navigator;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Adding a YouTube video to my videos: the link given is looked up on the server; the video found
 * shows its title and can be added, after which it shows as in my videos.
 */
public class VideoYoutubeFragment extends FragmentImpl {
    /**
     * Null until a search finds a video, and set back to null whenever the link changes.
     */
    VideoFile video;
    boolean videoAdded;
    private EditText link;
    private TextView title;
    private Button button;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static class Builder extends Navigator {
        public Builder() {
            super(VideoYoutubeFragment.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        link = new EditText(inflater.getContext());
        link.setHint(R.string.video_youtube_link);
        title = new TextView(inflater.getContext());
        button = new Button(inflater.getContext());
        button.setOnClickListener(v -> {
            if (video == null) find();
            else add();
        });
        // A changed link starts over: its video is looked up anew
        link.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Disposing the pending search stops its result from setting video for a link that
                // is no longer shown.
                disposables.clear();
                video = null;
                videoAdded = false;
                updateViews();
            }
        });
        root.addView(link);
        root.addView(title);
        root.addView(button);
        updateViews();
        return root;
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    private void find() {
        // The trimmed link is the query. Only the first result is kept, and an empty result leaves
        // video null.
        disposables.add(new VideoSearch(link.getText().toString().trim(), 1).toUiObservable()
                .map(found -> {
                    video = found.isEmpty() ? null : found.get(0);
                    return video != null;
                })
                .subscribe(new BooleanConsumer(this), ThrowableExt::showToastError));
    }

    private void add() {
        // Reached only when video is set, because the button calls find otherwise.
        disposables.add(new VideoAdd(video.id, video.ownerId).setCallback(new VideoAddCallback(this, this)).execute());
    }

    /** Whether the link's video was found. */
    void onResult(Boolean found) {
        if (found) {
            // The flag is taken from the found video, so a video already in my videos shows that
            // label and the button is disabled.
            videoAdded = video.added;
        } else {
            ToastUtils.show(R.string.video_youtube_not_found);
        }
        updateViews();
    }

    void updateViews() {
        title.setText(video == null ? "" : video.title);
        // With no video the label is Find. A found video that is not yet added shows Add, and an
        // added one shows In my videos.
        button.setText(video == null ? R.string.video_youtube_find : videoAdded ? R.string.video_youtube_in_my_videos : R.string.video_youtube_add);
        // Disabled only once the video is added, so searching and adding stay possible before
        // then.
        button.setEnabled(video == null || !videoAdded);
    }
}
