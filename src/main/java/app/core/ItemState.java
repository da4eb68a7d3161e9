/*
 * Public mutable record for one tree item: links to neighbouring, parent and child nodes, plus
 * size, depth and flag fields.
 */
package app.core;

import java.util.ArrayList;

public class ItemState {

    public ItemNode previous;
    public ItemNode next;
    public ItemNode parent;
    public ArrayList<ItemNode> children;
    public ItemNode child;
    public ItemNode first;
    public ItemNode last;
    public int index;
    public int depth;
    public int level;
    public float weight = 0.0f;
    public boolean isLeaf = false;
    public boolean isExpanded;
    public boolean isChecked;
    public boolean isSelected;
    public boolean isHidden;
    public ItemNode node;
    public int height;
    public int width;
    public int lineCount;

    /**
     * Sets only node, level and leaf flag; links stay null and other numbers zero.
     */
    public ItemState(ItemNode node, int level, boolean isLeaf)
    {
        this.node = node;
        this.level = level;
        this.isLeaf = isLeaf;
    }

}
