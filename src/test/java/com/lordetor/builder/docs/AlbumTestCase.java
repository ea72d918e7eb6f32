package com.lordetor.builder.docs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.docs.album.AlbumActivity;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Album tests: pm01 opens 施工相册 from the home grid; seeded folders 主体结构 (a photo and a video) and 基础工程 (empty). */
public abstract class AlbumTestCase extends AppTestCase {
    protected static final String MAIN_FOLDER = "e3000000-0000-4000-8000-000000000001";
    protected static final String PHOTO = "e3000000-0000-4000-8000-000000000003", VIDEO = "e3000000-0000-4000-8000-000000000004";

    protected AlbumActivity openAlbum() {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, tapHomeTile("相册拍照")).setup().get();
        waitFor(() -> texts(content(album)).contains("主体结构"));
        return album;
    }

    /** Taps a folder tile of the album level on show and waits for its level. */
    protected void openFolder(AlbumActivity album, String name, String shown) {
        clickText(content(album), name);
        waitFor(() -> title(album).equals(name) && texts(content(album)).contains(shown));
    }

    protected static View content(AlbumActivity album) {
        return album.findViewById(R.id.act_photos_content);
    }

    /** The tile at this adapter position of the date-grouped grid (position 0 is the first day's header). */
    protected static View tile(AlbumActivity album, int position) {
        RecyclerView files = content(album).findViewById(R.id.frag_photos_files);
        waitFor(() -> files.findViewHolderForAdapterPosition(position) != null);
        return files.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The title in the screen's custom action bar. */
    protected static String title(AppCompatActivity screen) {
        return ((TextView) screen.getSupportActionBar().getCustomView().findViewById(R.id.view_actionbar_title)).getText().toString();
    }

    protected static <A extends Activity> A next(Activity from, Class<A> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(cls.getName()))
            throw new AssertionError("expected " + cls.getSimpleName() + " but got " + intent);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** What the device's gallery answers for these picked files (made on the device, a few bytes of JPEG each). */
    protected static Intent picked(String... names) throws Exception {
        Intent picked = new Intent();
        for (String name : names) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            if (picked.getClipData() == null) picked.setClipData(ClipData.newRawUri("", Uri.fromFile(file)));
            else picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(file)));
        }
        return picked;
    }

    /** The first view of this type under root, depth first. */
    protected static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
