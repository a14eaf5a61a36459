/*
 * Callback that gives the host the picked category's id and name.
 */
package app.listener;

/**
 * Implemented by the activity that hosts CategoryFragment; told which category was picked.
 */
public interface CategoryListener {
    void onCategorySelected(int categoryId, String categoryName);
}
