package app.adapter.model;

/**
 * One row of an ItemAdapter.
 */
public class ItemData {
}
