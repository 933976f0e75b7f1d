package com.dalmerex.meet.common;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Tag-keyed bus: each subscribe call creates a new subject under the tag, and post pushes the
 * content to every subject under that tag.
 */
public class EventBus {
	private static volatile EventBus instance;
	private ConcurrentMap<Object, List<a.a.j.c>> subscribers = new ConcurrentHashMap<>();
	private EventBus(){
	}
	public static EventBus getInstance(){
		if(instance==null){
			synchronized (EventBus.class) {
				if (instance == null) {
					instance = new EventBus();
				}
			}
		}
		return instance;
	}
	public <T> a.a.l<T> subscribe(Object tag, Class<T> eventType){
		// The get-then-put is not atomic, and the ArrayList is not synchronized, so concurrent
		// subscribe calls on one tag can drop a list.
		List<a.a.j.c> subscriberArr = subscribers.get(tag);
		if(subscriberArr==null){
			subscriberArr = new ArrayList<>();
			subscribers.put(tag,subscriberArr);
		}
		a.a.j.a_2<T> event = a.a.j.a_2.a();
		subscriberArr.add(event);
		return event;
	}
	public void unsubscribe(Object tag, a.a.l event){
		List<a.a.j.c> subscriberArr = subscribers.get(tag);
		if(subscriberArr!=null){
			subscriberArr.remove(event);
			// The tag is dropped when its last subject is removed, keeping the map free of empty
			// lists.
			if(subscriberArr.isEmpty()){
				subscribers.remove(tag);
			}
		}
	}
	public void post(Object tag,Object content){
		List<a.a.j.c> subscriberArr = subscribers.get(tag);
		if(subscriberArr!=null&&!subscriberArr.isEmpty()){
			// Iterating while another thread calls subscribe or unsubscribe on the same tag can
			// throw ConcurrentModificationException.
			for (a.a.j.c event:subscriberArr) {
				event.onNext(content);
            }
        }
	}
}
