/*
 * Holds chapter download tasks in an in-memory Tape task queue and keeps each task's struct in a
 * parallel list that callers can read. Adding a task posts the new size on the Otto bus and starts
 * the download service. The service peeks the head and calls remove when that task ends, which
 * drops the head from both the queue and the list.
 */
package com.obdarix.manga.download;

import android.content.Context;
import android.content.Intent;

import com.obdarix.manga.models.Download_Struct;
import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.tape.InMemoryObjectQueue;
import com.squareup.tape.ObjectQueue;
import com.squareup.tape.Task;
import com.squareup.tape.TaskQueue;

import java.util.ArrayList;
import java.util.List;

public class DownloadQueue extends TaskQueue {
	private final Context context;
	private final Bus bus;
	/**
	 * Kept in queue order: enqueue appends and remove drops index 0, so entry 0 is always the head
	 * task's struct.
	 */
	private List<Download_Struct> pendingStructs = new ArrayList<Download_Struct>();

	private DownloadQueue(ObjectQueue<DownloadTask> delegate, Context context, Bus bus) {
		super(delegate);
		this.context = context;
		this.bus = bus;
		bus.register(this);
		// Starts the service at construction only if the delegate already holds tasks; the queue
		// built in create starts empty.
		if (this.size() > 0) startDownloadService();
	}

	private void startDownloadService() {
		context.startService(new Intent(context, MangaDownloadTaskService.class));
	}

    @Override
    public void add(Task task)
    {
        // Sends the generic add through enqueue so the struct list, size event and service start
        // are not skipped; a task that is not a DownloadTask throws ClassCastException.
        enqueue((DownloadTask)task);
    }
	public void enqueue(DownloadTask op) {
		pendingStructs.add(op.getStruct());
		super.add(op);
		bus.post(produceSizeChanged());
		startDownloadService();
	}

	public List<Download_Struct> getPendingStructs() {
		return pendingStructs;
	}

	@Override
	public void remove() {
		super.remove();
		pendingStructs.remove(0);
		bus.post(produceSizeChanged());
	}

	@Produce
	public QueueSizeEvent produceSizeChanged() {
		return new QueueSizeEvent(size());
	}

	public static DownloadQueue create(Context context, Gson gson, Bus bus) {
		InMemoryObjectQueue<DownloadTask> delegate = new InMemoryObjectQueue<DownloadTask>();
		return new DownloadQueue(delegate, context, bus);
	}

}
