// Working replacement for the soul framework: how a ValueModifier changes a value.
package first.fargo_soul.common.item.base;

public enum ValueOperation {
    ADD_VALUE,
    ADD_MULTIPLIED_BASE,
    ADD_MULTIPLIED_TOTAL
}
