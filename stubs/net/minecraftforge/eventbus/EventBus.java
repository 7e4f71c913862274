// Stand-in for Forge 47.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus {
	private final Set<Method> listeners = new LinkedHashSet<>();

	public void register(Class<?> type) {
		for (Method method : type.getMethods()) {
			if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
				listeners.add(method);
			}
		}
	}

	/** Hands the event to each listener whose parameter accepts it, until it is cancelled; true when it was. */
	public boolean post(Event event) {
		// Registration order only; the real bus honours priority and receiveCanceled.
		for (Method listener : listeners) {
			if (event.isCanceled()) break;
			if (!listener.getParameterTypes()[0].isInstance(event)) continue;
			try {
				listener.invoke(null, event);
			} catch (ReflectiveOperationException e) {
				throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e);
			}
		}
		return event.isCanceled();
	}
}
