package com.daltetro.chatbooster.core.command;

/**
 * Builds the command saved under an id, e.g. the one to chain once a picture has been edited.
 */
public class DefaultCommandFinder {

    /**
     * @param filePath where the commands that write a file put it
     */
    public Command createCommand(String id, String filePath) {
        if (SetFileResultAndFinishCommand.COMMAND_ID.equals(id)) {
            return new SetFileResultAndFinishCommand();
        } else if (ShareImageCommand.COMMAND_ID.equals(id)) {
            return new ShareImageCommand();
        } else if (ShareImageWithLineCommand.COMMAND_ID.equals(id)) {
            return new ShareImageWithLineCommand();
        } else if (ShareImageWithWhatsAppCommand.COMMAND_ID.equals(id)) {
            return new ShareImageWithWhatsAppCommand();
        } else if (AddToGalleryCommand.COMMAND_ID.equals(id)) {
            return new AddToGalleryCommand(filePath);
        }
        throw new IllegalArgumentException("Unknown command " + id);
    }
}
