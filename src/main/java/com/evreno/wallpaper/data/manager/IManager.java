/*
 * Contract for adding, deleting and finding models by integer id.
 */
package com.evreno.wallpaper.data.manager;

public interface IManager<T> {

    public boolean add(T model);

    public boolean delete(int id);

    public T findById(int id);
}
