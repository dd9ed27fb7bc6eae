package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What happened to a channel, as the chat engine reports it with onGroupAction: the kind of
 * action, the channel and who did it.
 */
public class GroupAction {
    /**
     * Raw values as the engine reports them, and getActionType returns them unchanged. Renumbering
     * them would change what listeners see.
     */
    public static final int ACTION_CREATE = 0;
    public static final int ACTION_ADD_MEMBER = 1;
    public static final int ACTION_DELETE = 2;
    public static final int ACTION_MODIFY_NAME = 3;
    public static final int ACTION_REMOVE_MEMBER = 4;
    public static final int ACTION_QUIT = 5;
    public static final int ACTION_MODIFY_PROPERTY = 6;

    /**
     * All fields are final, so an action never changes after construction. Listeners can keep it
     * or share it.
     */
    private final int actionType;
    @NonNull
    private final String groupId;
    @Nullable
    private final String actionOwnerId;

    public GroupAction(int actionType, @NonNull String groupId, @Nullable String actionOwnerId) {
        this.actionType = actionType;
        this.groupId = groupId;
        this.actionOwnerId = actionOwnerId;
    }

    /** One of ACTION_*; 2 (deleted) and 5 (left) take the channel away from the user. */
    public int getActionType() {
        return actionType;
    }

    @NonNull
    public String getGroupId() {
        return groupId;
    }
}
