/*
 * Holds one share entry's label, type, order, flags and hint exactly as passed to the constructor;
 * getters are public and setters private, so outside code cannot change an item once it is built.
 */
package com.belrozo.videobox.view;

public final class ShareItem {
    private String label;

    private int type;

    private int order;

    /**
     * Nothing here reads bits of flags or compares order; their meaning is left to the callers.
     */
    private int flags;

    private String hint;

    public ShareItem(String label, int type, int order, int flags, String hint) {
        super();
        this.label = label;
        this.type = type;
        this.order = order;
        this.flags = flags;
        this.hint = hint;
    }

    public String getLabel() {
        return label;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    public int getType() {
        return type;
    }

    private void setType(int type) {
        this.type = type;
    }

    public int getOrder() {
        return order;
    }

    private void setOrder(int order) {
        this.order = order;
    }

    public int getFlags() {
        return flags;
    }

    private void setFlags(int flags) {
        this.flags = flags;
    }

    public String getHint() {
        return this.hint;
    }

    private void setHint(String hint) {
        this.hint = hint;
    }
}
