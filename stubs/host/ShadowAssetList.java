package host;

import android.content.res.AssetManager;
import java.io.IOException;
import java.util.LinkedHashSet;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * The host's part: Robolectric lists an asset folder as the paths of all the files under it, where
 * a device lists the folder's own entries, the subfolders that AndroidUtils looks for among them.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowAssetList extends ShadowArscAssetManager14 {
	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] all = ShadowArscAssetManager10.nativeList(ptr, path);
		LinkedHashSet<String> top = new LinkedHashSet<String>();
		for (String s : all) top.add(s.split("/")[0]);
		return top.toArray(new String[0]);
	}
}
