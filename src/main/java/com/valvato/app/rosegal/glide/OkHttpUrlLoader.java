/*
 * Glide model loader that fetches each GlideUrl through an OkHttp Call.Factory, handing the
 * network work to OkHttpStreamFetcher. Each loader built by a Factory uses that Factory's call
 * factory.
 */
package com.valvato.app.rosegal.glide;

import androidx.annotation.NonNull;

import app.network.HttpClientFactory;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

	private final Call.Factory callFactory;

	public OkHttpUrlLoader(@NonNull Call.Factory client) {
		this.callFactory = client;
	}

	public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
		/**
		 * Shared by every Factory made with the no-argument constructor; it is volatile so the
		 * double-checked lock in createClient sees a fully built client.
		 */
		private static volatile Call.Factory client;
		private final Call.Factory callFactory;

		public Factory() {
			this(createClient());
		}

		/**
		 * Builds the client on the first call only; later calls from any thread return the same
		 * instance.
		 */
		private static Call.Factory createClient() {
			if (client == null) {
				synchronized (Factory.class) {
					if (client == null) {
						client = HttpClientFactory.createUnverifiedClient();
					}
				}
			}
			return client;
		}

		public Factory(@NonNull Call.Factory client) {
			this.callFactory = client;
		}

		@NonNull
		@Override
		public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
			return new OkHttpUrlLoader(callFactory);
		}

		@Override
		public void teardown() {
		}
	}

	@Override
	public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
		// The GlideUrl itself serves as the cache key for this load.
		return new LoadData<>(model, new OkHttpStreamFetcher(callFactory, model));
	}

	@Override
	public boolean handles(@NonNull GlideUrl model) {
		// Claims every GlideUrl, so this loader serves all of them.
		return true;
	}
}
