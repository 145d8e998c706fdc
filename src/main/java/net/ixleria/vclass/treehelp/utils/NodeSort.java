package net.ixleria.vclass.treehelp.utils;

import java.util.Comparator;

import net.ixleria.vclass.treehelp.model.Node;

public class NodeSort implements Comparator<Node> {

    @Override
    public int compare(Node o1, Node o2) {
        if (o1.getpId() != o2.getpId()) {
            //如果不是同一父节点 不参与排序
            return 0;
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
