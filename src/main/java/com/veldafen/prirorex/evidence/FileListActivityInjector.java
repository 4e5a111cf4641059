/*
 * Dagger members injector that fills FileListActivity's fileAdapter and eventBus fields. The
 * constructor or create keeps two providers; injectMembers then takes one value from each and
 * passes it to the static setters. Those setters only assign the field and can also be called
 * directly with any value.
 */
package com.veldafen.prirorex.evidence;

import com.veldafen.components.bus.EventBus;
import com.veldafen.prirorex.evidence.adapter.FileAdapter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FileListActivityInjector implements MembersInjector<FileListActivity> {
    private final Provider<FileAdapter> fileAdapterProvider;
    private final Provider<EventBus> busProvider;

    public FileListActivityInjector(
            Provider<FileAdapter> fileAdapterProvider,
            Provider<EventBus> busProvider) {
        this.fileAdapterProvider = fileAdapterProvider;
        this.busProvider = busProvider;
    }

    public static MembersInjector<FileListActivity> create(
            Provider<FileAdapter> fileAdapterProvider, Provider<EventBus> busProvider) {
        return new FileListActivityInjector(fileAdapterProvider, busProvider);
    }

    @Override
    public void injectMembers(FileListActivity instance) {
        // The adapter is set before the bus, and each injectMembers call asks each provider once.
        injectAdapter(instance, fileAdapterProvider.get());
        injectBus(instance, busProvider.get());
    }

    @InjectedFieldSignature("com.veldafen.prirorex.evidence.FileListActivity.fileAdapter")
    public static void injectAdapter(FileListActivity instance, FileAdapter adapter) {
        instance.fileAdapter = adapter;
    }

    @InjectedFieldSignature("com.veldafen.prirorex.evidence.FileListActivity.eventBus")
    public static void injectBus(FileListActivity instance, EventBus bus) {
        instance.eventBus = bus;
    }
}
