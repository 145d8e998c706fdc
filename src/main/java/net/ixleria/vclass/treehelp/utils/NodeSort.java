/*
 * Orders Node objects by the text form of their parent id, which keeps siblings together, then by
 * ascending sort id within one parent.
 */
package net.ixleria.vclass.treehelp.utils;

import java.util.Comparator;

import net.ixleria.vclass.treehelp.model.Node;

public class NodeSort implements Comparator<Node> {

    @Override
    public int compare(Node o1, Node o2) {
        if (o1.getpId() != o2.getpId()) {
            //如果不是同一父节点 按父节点分组
            int byParent = String.valueOf(o1.getpId()).compareTo(String.valueOf(o2.getpId()));
            // Parent ids compare as text, so pid 10 sorts before pid 9.
            if (byParent != 0) {
                return byParent;
            }
        }

        int sort1 = o1.getSortId();
        int sort2 = o2.getSortId();
        if (sort2 > sort1) {
            return -1;
        } else if (sort2 == sort1) {
            return 0;
        } else {
            return 1;
        }
    }
}
