package com.galridex.gameengine;

/**
 * The app's FileProvider, declared in the manifest under the authority that ShareManager uses. Its
 * paths file covers the files directory, where shared images are copied.
 */
public class FileProvider extends android.support.v4.content.FileProvider {
}
