/*
 * Flattens a tree of Course nodes into one list. treeToList first walks the whole tree with
 * initParent, which links each node to its parent and sets its parent ID. It then hands the same
 * roots to changeTreeToLists, which reads the nodes out level by level. Because initParent runs
 * first, every node in the returned list already carries its parent link and parent ID.
 */
package net.ixleria.vclass.bean.v2.utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.ixleria.vclass.bean.v2.Course;

public class CourseTreeListUtils {
	
	
	/**
	 * 树转成列表，时，除根节点无父，其他所有叶节点都须设置父ID
	 * @param children
	 * @return
	 */
	public List<Course> treeToList(List<Course> children){
		initParent(null, children);
		return changeTreeToLists(children);
	}
	
	/**
	 * 递归设置父节点及父ID，根节点的父ID为-1
	 * @param p
	 * @param children
	 */
	public  void initParent(Course p,List<Course> children){
		for(Course c : children){
			c.setParent(p);
			if(p != null){
				c.setPid(p.getId());
			}else{
				// Top-level nodes get parent null and pid -1, so -1 marks a root in the flattened
				// list.
				c.setPid(-1l);
			}
			if(c.getSubList() != null && c.getSubList().size()>0){
				// Recursion depth equals tree depth; a very deep tree could exhaust the stack.
				initParent(c, c.getSubList());
			}
		}
	}
	/**
	 * 树结构转成列表结构
	 * @param ts
	 * @return
	 */
	public List<Course> changeTreeToLists(List<Course> ts){
        // The FIFO queue makes this a breadth-first walk. All roots come first, then their
        // children level by level. For roots A and B, where A has child C, the result is A, B, C.
        LinkedList<Course> queue = new LinkedList<Course>();
        List<Course> lists=new ArrayList<Course>();
        for(Course c : ts){
            queue.add(c);
        }
        while(!queue.isEmpty()){
            // Nodes are added to the output as they are dequeued. The same node object appearing
            // twice in the tree would therefore be listed twice.
            Course t = (Course)queue.removeFirst();
            lists.add(t);
            if(t.getSubList() != null && t.getSubList().size() > 0){
                List<Course> childs = t.getSubList();
                if(childs != null && childs.size() > 0){
                    for(int i = 0;i < childs.size();i++){
                        queue.add(childs.get(i));
                    }
                }
            }
        }
        
		return lists;
		
	}
}
