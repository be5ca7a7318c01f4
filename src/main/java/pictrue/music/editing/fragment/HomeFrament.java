/*
 * Home page. Some tool buttons open their screen directly; the others first pick one picture, then
 * open the editor for the tapped tool, which pendingTool remembers between the tap and the
 * picker's answer. The page also lists the articles from the json/articles.json asset and puts the
 * video page in a child container. Adjust differs from the other editors: the picture is loaded
 * into PictureStore as a bitmap, and on an OK result that same bitmap goes to the save screen.
 */
package pictrue.music.editing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lh.jciasodswsw.R;
import com.quexin.pickmedialib.MediaPickerContract;
import com.quexin.pickmedialib.MediaPickerParameter;
import com.quexin.pickmedialib.MediaPickerResult;

import java.util.ArrayList;
import java.util.List;

import pictrue.music.editing.activity.AboutActivity;
import pictrue.music.editing.activity.ArticleDetailActivity;
import pictrue.music.editing.activity.CameraActivity;
import pictrue.music.editing.activity.FeedbackActivity;
import pictrue.music.editing.activity.JigsawModelActivity;
import pictrue.music.editing.activity.PicCompressionActivity;
import pictrue.music.editing.activity.PictureEditActivity;
import pictrue.music.editing.activity.PsAdjustActivity;
import pictrue.music.editing.activity.PsCropActivity;
import pictrue.music.editing.activity.PsFilterActivity;
import pictrue.music.editing.activity.PsGraffitiActivity;
import pictrue.music.editing.activity.PsMosaicActivity;
import pictrue.music.editing.activity.PsSaveActivity;
import pictrue.music.editing.activity.PsStickerActivity;
import pictrue.music.editing.activity.PsTxtActivity;
import pictrue.music.editing.adapter.ArticleAdapter;
import pictrue.music.editing.base.BaseFragment;
import pictrue.music.editing.entity.ArticleModel;
import pictrue.music.editing.util.PictureStore;

/**
 * 首页: the way in to the camera, the editors, jigsaw, compression, the tutorials, the articles,
 * About and Feedback. The single-tool editors and picture edit first ask for a picture.
 */
public class HomeFrament extends BaseFragment {
    /**
     * The id of the tool whose picture is being picked.
     */
    private int pendingTool;
    /**
     * Launchers are created as fields because registerForActivityResult must be called before the
     * fragment is created; onPicked receives every picker result.
     */
    private final ActivityResultLauncher<MediaPickerParameter> pickLauncher =
            registerForActivityResult(new MediaPickerContract(), this::onPicked);
    /**
     * Adjust edits PictureStore.pictureBitmap in place; once it reports OK the result goes to the
     * save screen.
     */
    private final ActivityResultLauncher<Intent> adjustLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // The same bitmap object, now changed by the adjust screen, becomes the one
                    // the save screen saves or shares.
                    PictureStore.saveBitmap = PictureStore.pictureBitmap;
                    startActivity(new Intent(context, PsSaveActivity.class));
                }
            });

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Runs on every new view, since the pager may drop and remake this page's view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any id here without its own case in onToolClick falls to the picker branch. A listed id
        // missing from the layout would make findViewById return null and setOnClickListener
        // throw.
        int[] tools = {R.id.tv_camera, R.id.tv_picture_edit, R.id.tv_jigsaw, R.id.tv_compression,
                R.id.tv_filter, R.id.tv_crop, R.id.tv_graffiti, R.id.tv_mosaic, R.id.tv_sticker,
                R.id.tv_text, R.id.tv_adjust, R.id.tv_about, R.id.tv_feedback};
        for (int id : tools) {
            view.findViewById(id).setOnClickListener(this::onToolClick);
        }

        // Read afresh on every new view; readFile returns null when the asset cannot be read.
        List<ArticleModel> articles = new Gson().fromJson(PictureStore.readFile("json/articles.json"),
                new TypeToken<ArrayList<ArticleModel>>() {
                }.getType());
        ArticleAdapter articleAdapter = new ArticleAdapter(articles);
        articleAdapter.setOnItemClickListener((adapter, v, position) ->
                ArticleDetailActivity.start(context, articleAdapter.getItem(position)));
        RecyclerView recyclerArticle = view.findViewById(R.id.recycler_article);
        recyclerArticle.setLayoutManager(new LinearLayoutManager(context));
        recyclerArticle.setNestedScrollingEnabled(false);
        recyclerArticle.setAdapter(articleAdapter);

        // The child fragment manager keeps the video page across view rebuilds, so a page is added
        // only when none is there yet.
        if (getChildFragmentManager().findFragmentById(R.id.fl_video) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.fl_video, new VideoFrament()).commit();
        }
    }

    /**
     * Screens that need no picture open at once. The rest store which button was tapped and open
     * the picker, whose result arrives later in onPicked.
     */
    private void onToolClick(View v) {
        switch (v.getId()) {
            case R.id.tv_camera:
                startActivity(new Intent(context, CameraActivity.class));
                break;
            case R.id.tv_jigsaw:
                startActivity(new Intent(context, JigsawModelActivity.class));
                break;
            case R.id.tv_compression:
                startActivity(new Intent(context, PicCompressionActivity.class));
                break;
            case R.id.tv_about:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.tv_feedback:
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            default:
                // Kept in a field because the picker result carries no hint of which tool asked
                // for it.
                pendingTool = v.getId();
                pickLauncher.launch(new MediaPickerParameter().picture());
                break;
        }
    }

    private void onPicked(MediaPickerResult result) {
        // A cancelled pick opens nothing, and pendingTool keeps its old value until the next tap.
        if (!result.isPicked()) {
            return;
        }
        // Only the first picked item is used.
        String path = result.getResultData().get(0).getPath();
        // The cases are tool ids from the array above. Tools that opened directly never reach
        // here, since pendingTool is set only in the picker branch.
        switch (pendingTool) {
            case R.id.tv_picture_edit:
                startActivity(new Intent(context, PictureEditActivity.class).putExtra("PICTURE", path));
                break;
            case R.id.tv_filter:
                PsFilterActivity.Launcher.start(context, path);
                break;
            case R.id.tv_crop:
                PsCropActivity.Companion.start(context, path);
                break;
            case R.id.tv_graffiti:
                PsGraffitiActivity.Companion.launch(context, path);
                break;
            case R.id.tv_mosaic:
                PsMosaicActivity.companion.start(context, path);
                break;
            case R.id.tv_sticker:
                PsStickerActivity.Companion.launch(context, path);
                break;
            case R.id.tv_text:
                PsTxtActivity.Companion.launch(context, path);
                break;
            case R.id.tv_adjust:
                // Adjust takes no path, so Glide decodes the file to a bitmap first. with(this)
                // ties the request to this fragment, so a load still running when the fragment is
                // destroyed is cleared and never opens the screen.
                Glide.with(this).asBitmap().load(path).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        PictureStore.pictureBitmap = resource;
                        adjustLauncher.launch(new Intent(context, PsAdjustActivity.class));
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
                break;
        }
    }
}
