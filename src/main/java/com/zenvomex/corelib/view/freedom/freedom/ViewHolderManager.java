package com.zenvomex.corelib.view.freedom.freedom;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps which ViewHolder class serves each item type, and numbers the types for RecyclerView.
 */
public class ViewHolderManager {

    private static final Map<String, Class<? extends ViewHolder>> holders = new HashMap<>();
    private static final List<String> types = new ArrayList<>();

    public static synchronized void register(String type, Class<? extends ViewHolder> holderClass) {
        if (!types.contains(type)) {
            types.add(type);
        }
        holders.put(type, holderClass);
    }

    public static void registerViewHolder(String type, Class<? extends ViewHolder> holderClass) {
        register(type, holderClass);
    }

    static synchronized int viewTypeOf(String type) {
        int viewType = types.indexOf(type);
        if (viewType < 0) {
            throw new IllegalStateException("no ViewHolder registered for " + type);
        }
        return viewType;
    }

    /** Makes the holder of {@code viewType} through its (ViewGroup) constructor. */
    static ViewHolder create(ViewGroup parent, int viewType) {
        Class<? extends ViewHolder> cls;
        synchronized (ViewHolderManager.class) {
            cls = holders.get(types.get(viewType));
        }
        try {
            Constructor<? extends ViewHolder> c = cls.getDeclaredConstructor(ViewGroup.class);
            c.setAccessible(true);
            return c.newInstance(parent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull ViewGroup parent, @LayoutRes int layout) {
            super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }
    }
}
