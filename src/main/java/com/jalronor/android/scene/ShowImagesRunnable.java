/*
 * When run, tells SceneManager to show the video list images.
 */
package com.jalronor.android.scene;

final class ShowImagesRunnable implements Runnable
{

    final SceneGLPoster owner;

    ShowImagesRunnable(SceneGLPoster sceneglposter)
    {
        owner = sceneglposter;
    }

    @Override
    public final void run()
    {
        SceneManager.instance.ShowVideoListImages();
    }
}
