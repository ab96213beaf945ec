/*
 * Adds a story to a locally stored display block of saved items, or removes it, using block 8953
 * for videos and 8951 for stories. It has no listener, and success or failure is only logged.
 */
package com.garrotor.capi;

/**
 * Task for asynchronous writing saved stories (both stories and videos) to the DB
 */
class SaveStoryTask extends AbstractVerveTask<Boolean> {
    private final boolean save;
    private final ContentItem item;
    private final boolean saveVideo;

    public SaveStoryTask(ContentItem item, boolean save, boolean saveVideo) {
        this.save = save;
        this.item = item;
        this.saveVideo = saveVideo;
    }

    @Override
    public Boolean call() throws Exception {
        // Only the id is set on this block.
        DisplayBlock saveDisplayBlock = new DisplayBlock();

        // 8953 holds saved videos, 8951 saved stories
        if (saveVideo)
            saveDisplayBlock.setId(8953);
        else
            saveDisplayBlock.setId(8951);

        ContentModel model = getContentModel();

        if (save) {
            model.addContentItem(saveDisplayBlock, item, -1);
        } else {
            model.removeContentItem(saveDisplayBlock, item, true);
        }

        // Returns true whenever the model call does not throw; an exception goes to failed
        // instead.
        return true;
    }

    @Override
    public void finishedSuccessfully(Boolean result) {
        Logger.logDebug("Story saved successfully");
    }

    @Override
    public void failed(Exception exception) {
        Logger.logWarning("Failed to save the story", exception);
    }
}
