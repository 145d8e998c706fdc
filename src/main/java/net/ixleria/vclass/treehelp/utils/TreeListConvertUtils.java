/*
 * Flattens a tree of annotated objects into a level-by-level list, filling in each node's parent
 * reference and parent id on the way. All access is by reflection: fields carrying NodeParent,
 * NodePid, NodeId or NodeChildren are read and written through public get and set methods named
 * after the field. treeToList first runs initParent down the whole tree, then changeTreeToList
 * walks it breadth first. Children are followed only when the children getter returns an
 * ArrayList, and any exception is printed and turns the result into null.
 */
package net.ixleria.vclass.treehelp.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedList;

import net.ixleria.vclass.treehelp.annotation.NodeChildren;
import net.ixleria.vclass.treehelp.annotation.NodeId;
import net.ixleria.vclass.treehelp.annotation.NodeParent;
import net.ixleria.vclass.treehelp.annotation.NodePid;

public class TreeListConvertUtils<T> {
    Class<? extends Object> clazz;
    /**
     * Only fields declared directly on the sample's class, so annotated fields inherited from a
     * superclass are not seen.
     */
    Field[] declaredFields;

    /**
     * The object only fixes the class; parent setters are looked up with exactly this class as
     * their parameter type.
     */
    public TreeListConvertUtils(T obj) {
        clazz = obj.getClass();
        declaredFields = clazz.getDeclaredFields();
    }

    public ArrayList<T> treeToList(ArrayList<T> nodeList) {
        try {
            if (nodeList != null) {
                // Roots get a null parent. A null list skips this, then fails inside
                // changeTreeToList and ends in the catch, returning null.
                initParent(null, nodeList);
            }
            return changeTreeToList(nodeList);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 递归为树中每个节点设置父节点
     */
    public void initParent(T t, ArrayList<T> nodeList) throws Exception {
        for (T t2 : nodeList) {
            for (Field field : declaredFields) {//遍历所有自定义类的属性
                if (field.getAnnotation(NodeParent.class) != null) {
                    field.setAccessible(true);
                    // For a root, t is null, so the parent setter is called with null.
                    t2.getClass().getMethod(pareSetName(field.getName()), clazz).invoke(t2, t);
                }
                // The pid is the parent's @NodeId value; a root keeps its own.
                if (field.getAnnotation(NodePid.class) != null && t != null) {
                    field.setAccessible(true);
                    // Every NodeId field is copied in turn, so with several the last one wins.
                    for (Field idField : declaredFields) {
                        if (idField.getAnnotation(NodeId.class) != null) {
                            Object id = t.getClass().getMethod(pareGetName(idField.getName())).invoke(t);
                            t2.getClass().getMethod(pareSetName(field.getName()), field.getType()).invoke(t2, id);
                        }
                    }
                }
                if (field.getAnnotation(NodeChildren.class) != null) {
                    field.setAccessible(true);
                    Object obj = t2.getClass().getMethod(pareGetName(field.getName())).invoke(t2);
                    if (obj != null && obj instanceof ArrayList) {
                        ArrayList<T> nodeList2 = (ArrayList<T>) obj;
                        if (nodeList2.size() > 0) {
                            // The current node becomes the parent for its own children, so the
                            // tree is filled depth first; empty child lists stop the descent.
                            initParent(t2, nodeList2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Breadth first: roots A and B, with A holding children C and D, give A, B, C, D.
     */
    public ArrayList<T> changeTreeToList(ArrayList<T> rootList) throws Exception {
        LinkedList<T> queue = new LinkedList<T>();
        ArrayList<T> listTree = new ArrayList<T>();
        for (T t : rootList) {
            queue.add(t);
        }
        while (!queue.isEmpty()) {
            T o = queue.removeFirst();
            listTree.add(o);
            for (Field field : declaredFields) {//遍历所有自定义类的属性
                if (field.getAnnotation(NodeChildren.class) != null) {
                    field.setAccessible(true);
                    Object obj = o.getClass().getMethod(pareGetName(field.getName())).invoke(o);
                    if (obj != null && obj instanceof ArrayList) {
                        ArrayList<T> list = (ArrayList<T>) obj;
                        if (list.size() > 0) {
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    queue.add(list.get(i));
                                }
                            }
                        }
                    }
                }
            }
        }
        return listTree;
    }


    /**
     * Upper-cases the first character: "sortId" gives "getSortId". Null or empty input gives null.
     */
    public String pareGetName(String field) {

        if (null == field || "".equals(field)) {
            return null;
        }
        return "get" + field.substring(0, 1).toUpperCase() + field.substring(1);
    }

    public String pareSetName(String field) {
        if (null == field || "".equals(field)) {
            return null;
        }
        return "set" + field.substring(0, 1).toUpperCase() + field.substring(1);
    }
}
