/*
 * Goal event, category 9360, built through chained setters. It is sent as a payload whose single
 * key "goal" holds the category plus whichever of action, label, value and custom attributes are
 * set.
 */
package io.jalvato.statistics.events;

import io.jalvato.internal.ObjectUtils;
import io.jalvato.internal.Param;
import io.jalvato.statistics.Tracker;

public class GoalEvent extends Event {

    private static final int EVENT_CATEGORY = 9360;
    private String category;
    private String action;
    private String label;
    private Integer value;
    private Param customAttributes = new Param();

    public GoalEvent(final String category, final String action) {
        this.category = category;
        this.action = action;
    }

    public GoalEvent(String category) {
        // Builds a goal with no action; action stays null until setAction is given a non-null
        // value.
        this(category, null);
    }

    @Override
    public Param getEventData(final Tracker tracker) {
        // make payload
        final Param param = new Param()
                .put("category", category)
                .maybePut("action", action)
                .maybePut("label", label)
                .maybePut("value", value)
                .maybePut("customAttributes", customAttributes);

        // semantic attributes
        Param semanticAttributes = getSemanticAttributes();
        // The base getSemanticAttributes returns null, so semantic attributes appear only when a
        // subclass overrides it.
        if (semanticAttributes != null) {
            param.put("semanticAttributes", semanticAttributes);
        }

        // packaging into goal object
        return new Param().put("goal", param);
    }

    /**
     * These setters ignore null, so a field that has been set cannot be cleared through them; each
     * returns this for chaining.
     */
    public GoalEvent setLabel(final String label) {
        if (label != null) {
            this.label = label;
        }
        return this;
    }

    public GoalEvent setCategory(final String category) {
        if (category != null) {
            this.category = category;
        }
        return this;
    }

    public GoalEvent setAction(final String action) {
        if (action != null) {
            this.action = action;
        }
        return this;
    }

    public GoalEvent setValue(final Integer value) {
        if (value != null) {
            this.value = value;
        }
        return this;
    }

    public GoalEvent setCustomAttribute(final String key, final Object value) {
        // Values that ObjectUtils.isEmpty reports as empty are dropped before they reach the
        // attribute map.
        if (!ObjectUtils.isEmpty(value)) {
            customAttributes.maybePut(key, value);
        }
        return this;
    }


    public String getGoalCategory() {
        return this.category;
    }

    public int getValue() {
        return this.value;
    }

    @Override
    public int getCategory() {
        return EVENT_CATEGORY;
    }

    /**
     * Hook for subclasses; a non-null result is added under "semanticAttributes".
     */
    protected Param getSemanticAttributes() {
        return null;
    }
}
