package com.dalmerex.meet.common;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tag-keyed bus: each subscribe call creates a new subject under the tag, and post pushes the
 * content to every subject under that tag.
 */
public class EventBus {
	private static volatile EventBus instance;
	private ConcurrentMap<Object, List<io.reactivex.subjects.Subject>> subscribers = new ConcurrentHashMap<>();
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
	public <T> io.reactivex.Observable<T> subscribe(Object tag, Class<T> eventType){
		// putIfAbsent keeps one list per tag, and a copy-on-write list lets posts on other threads
		// iterate while subscribers come and go.
		List<io.reactivex.subjects.Subject> subscriberArr = subscribers.get(tag);
		if(subscriberArr==null){
			subscribers.putIfAbsent(tag, new CopyOnWriteArrayList<io.reactivex.subjects.Subject>());
			subscriberArr = subscribers.get(tag);
		}
		io.reactivex.subjects.PublishSubject<T> event = io.reactivex.subjects.PublishSubject.create();
		subscriberArr.add(event);
		return event;
	}
	public void unsubscribe(Object tag, io.reactivex.Observable event){
		List<io.reactivex.subjects.Subject> subscriberArr = subscribers.get(tag);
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
		List<io.reactivex.subjects.Subject> subscriberArr = subscribers.get(tag);
		if(subscriberArr!=null&&!subscriberArr.isEmpty()){
			// The copy-on-write list iterates over a snapshot, so a subscriber may unsubscribe from
			// within its own onNext.
			for (io.reactivex.subjects.Subject event:subscriberArr) {
				event.onNext(content);
            }
        }
	}
}
