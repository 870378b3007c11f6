package app.events;

/**
 * Posted after an add-on goods was added, so the free-shipping page re-checks what is still missing.
 */
public final class StillMissingEvent {
}
