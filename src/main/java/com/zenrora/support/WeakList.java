/*
 * Keeps items only weakly, so listing them never keeps them alive: add first drops cleared
 * references, and the iterator skips any cleared later.
 */
package com.zenrora.support;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 弱引用的列表, 遍历时只给出尚未被回收的元素
 */
public class WeakList<T> implements Iterable<T> {

    /**
     * Copy-on-write, so iteration works on a snapshot while other threads add.
     */
    private final List<WeakReference<T>> refs = new CopyOnWriteArrayList<>();

    public void add(T item) {
        refs.removeIf(ref -> ref.get() == null);
        refs.add(new WeakReference<>(item));
    }

    @Override
    public Iterator<T> iterator() {
        return refs.stream().map(Reference::get).filter(Objects::nonNull).iterator();
    }
}
