/*
 * Exercises library-level parts one at a time: the Jackson module and value extractors for both
 * the jakarta and javax validation APIs, a Kotlin Random backed by ThreadLocalRandom, the
 * bean-support singleton, a layout-inflating cursor adapter, and OpenAPI models parsed and written
 * through their Gson adapter factories.
 */
package de.melrobex.signosignmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.AnnotatedParameterizedType;
import java.lang.reflect.AnnotatedType;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.openapitools.client.model.DocumentConfigSummary;
import org.openapitools.client.model.DocumentDbe;
import org.openapitools.client.model.DocumentSummary;
import org.openapitools.client.model.DynamicSignatureField;
import org.openapitools.client.model.StaticSignatureField;
import org.openapitools.client.model.ViewerConfiguration;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import de.melrobex.signosignuniversal.R;

import app.beans.BeanSupport;
import app.beans.InstanceHolder;
import app.cursor.ResourceCursorAdapter;
import app.validation.JsonNullableJacksonModule;
import app.validation.LegacyObjectValueExtractor;
import app.validation.ObjectValueExtractor;
import util.random.ThreadLocalRandomSource;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

	@Test
	public void validationPartsJoinJacksonAndBothValidationApis() throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		mapper.registerModule(new JsonNullableJacksonModule());
		// A registered module's id is its class name here, and plain map serialization still works
		// with it in place.
		assertEquals(Collections.singleton(JsonNullableJacksonModule.class.getName()), mapper.getRegisteredModuleIds());
		assertEquals("{\"a\":1}", mapper.writeValueAsString(Collections.singletonMap("a", 1)));

		List<String> received = new ArrayList<>();
		// One dynamic proxy per API's ValueReceiver records every call as "method arg0 arg1".
		Object[] receivers = new Object[2];
		Class<?>[] types = { jakarta.validation.valueextraction.ValueExtractor.ValueReceiver.class,
				javax.validation.valueextraction.ValueExtractor.ValueReceiver.class };
		for (int i = 0; i < 2; i++) {
			receivers[i] = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { types[i] },
					(proxy, method, args) -> received.add(method.getName() + " " + args[0] + " " + args[1]));
		}
		// The expected "value null signer" shows each extractor calls value with a null node name
		// and the whole object.
		new ObjectValueExtractor().extractValues("signer",
				(jakarta.validation.valueextraction.ValueExtractor.ValueReceiver) receivers[0]);
		new LegacyObjectValueExtractor().extractValues(42,
				(javax.validation.valueextraction.ValueExtractor.ValueReceiver) receivers[1]);
		assertEquals(List.of("value null signer", "value null 42"), received);
		// a provider registers an extractor only with the extracted-value marker on its type argument
		for (Class<?> extractor : new Class<?>[] { ObjectValueExtractor.class, LegacyObjectValueExtractor.class }) {
			// Reads the first type argument of the extractor's first implemented interface and
			// accepts the marker from either package.
			AnnotatedType argument = ((AnnotatedParameterizedType) extractor.getAnnotatedInterfaces()[0]).getAnnotatedActualTypeArguments()[0];
			assertTrue(extractor.getName(), argument.isAnnotationPresent(jakarta.validation.valueextraction.ExtractedValue.class)
					|| argument.isAnnotationPresent(javax.validation.valueextraction.ExtractedValue.class));
		}
	}

	@Test
	public void threadLocalRandomSourceIsKotlinRandomOverThreadLocalRandom() {
		ThreadLocalRandomSource source = new ThreadLocalRandomSource();
		// The assignment proves at compile time that the source is a kotlin.random.Random.
		kotlin.random.Random random = source;
		// getImpl must be the calling thread's ThreadLocalRandom itself.
		assertSame(ThreadLocalRandom.current(), source.getImpl());
		// 200 draws of nextInt(7) must each lie in 0 to 6.
		for (int i = 0; i < 200; i++) {
			int n = random.nextInt(7);
			assertTrue(String.valueOf(n), n >= 0 && n < 7);
		}
	}

	@Test
	public void instanceHolderGivesBeanSupportMadeByReflectionHelper() {
		assertTrue(InstanceHolder.getInstance() instanceof BeanSupport);
		// Repeated calls return the same instance.
		assertSame(InstanceHolder.getInstance(), InstanceHolder.getInstance());
	}

	@Test
	public void resourceCursorAdapterInflatesItsLayoutPerRow() {
		Context context = RuntimeEnvironment.getApplication();
		// Two rows whose column 1 holds the pressure text bound into each row view.
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "pressure" });
		cursor.addRow(new Object[] { 1, "0.4" });
		cursor.addRow(new Object[] { 2, "0.9" });
		ResourceCursorAdapter adapter = new ResourceCursorAdapter(context, R.layout.setmaxpressure, cursor, false) {
			@Override
			public void bindView(View view, Context context, Cursor row) {
				((TextView) view.findViewById(R.id.tx_pressurevalue)).setText(row.getString(1));
			}
		};
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		assertEquals(2, adapter.getCount());
		for (int i = 0; i < 2; i++) {
			// A null convertView forces the adapter to inflate a new row view for each position.
			View row = adapter.getView(i, null, list);
			assertEquals(i == 0 ? "0.4" : "0.9", ((TextView) row.findViewById(R.id.tx_pressurevalue)).getText().toString());
		}
	}

	@Test
	public void modelsParseAndValidateThroughTheirAdapterFactories() {
		// Each model's own factory is registered, so parsing goes through its validation.
		Gson gson = new GsonBuilder()
				.registerTypeAdapterFactory(new ViewerConfiguration.CustomTypeAdapterFactory())
				.registerTypeAdapterFactory(new StaticSignatureField.CustomTypeAdapterFactory())
				.registerTypeAdapterFactory(new DocumentSummary.CustomTypeAdapterFactory())
				.registerTypeAdapterFactory(new DocumentConfigSummary.CustomTypeAdapterFactory())
				.registerTypeAdapterFactory(new DynamicSignatureField.CustomTypeAdapterFactory()).create();

		// laterField is unknown to the model: parsing still succeeds, but a message naming it is
		// logged under validateJsonObject.
		ViewerConfiguration config = gson.fromJson("{\"autosaveMode\":\"SIGNATURE_FINISHED\","
				+ "\"padEncryption\":\"IFSUPPORTED\",\"documentSharing\":true,\"laterField\":1}", ViewerConfiguration.class);
		assertEquals(ViewerConfiguration.AutosaveModeEnum.SIGNATURE_FINISHED, config.getAutosaveMode());
		assertEquals(ViewerConfiguration.PadEncryptionEnum.IFSUPPORTED, config.getPadEncryption());
		assertTrue(ShadowLog.getLogsForTag("validateJsonObject").get(0).msg.contains("laterField"));
		// A setter change shows up when writing, and enums are written as their names.
		config.setAutosaveMode(ViewerConfiguration.AutosaveModeEnum.DOCUMENT_CLOSING);
		JsonObject written = gson.toJsonTree(config).getAsJsonObject();
		assertEquals("DOCUMENT_CLOSING", written.get("autosaveMode").getAsString());
		assertEquals("IFSUPPORTED", written.get("padEncryption").getAsString());

		StaticSignatureField field = gson.fromJson("{\"posX\":12,\"signer\":\"anna\"}", StaticSignatureField.class);
		// Known fields survive a round trip with their values and order.
		assertEquals("{\"posX\":12,\"signer\":\"anna\"}", gson.toJson(field));
		// Unlike ViewerConfiguration, an unknown property here makes parsing throw.
		assertThrows(IllegalArgumentException.class,
				() -> gson.fromJson("{\"posX\":12,\"colour\":\"red\"}", StaticSignatureField.class));

		// Empty objects inside the array still parse, and the written array keeps their count.
		DocumentSummary summary = gson.fromJson("{\"documentId\":\"d1\",\"signatureFields\":[{},{}]}", DocumentSummary.class);
		assertEquals(2, gson.toJsonTree(summary).getAsJsonObject().getAsJsonArray("signatureFields").size());
		DocumentConfigSummary configSummary = gson.fromJson("{\"programmaticSignatureFields\":[{}]}", DocumentConfigSummary.class);
		assertEquals(1, gson.toJsonTree(configSummary).getAsJsonObject().getAsJsonArray("programmaticSignatureFields").size());

		// declared optional properties: an explicit null list, offsets
		DocumentDbe.validateJson(JsonParser.parseString("{\"fileName\":\"a.pdf\",\"sharingCasesIds\":null}").getAsJsonObject());
		// The negative offsetY survives the round trip unchanged.
		assertEquals("{\"offsetX\":5,\"offsetY\":-3}", gson.toJson(gson.fromJson("{\"offsetX\":5,\"offsetY\":-3}", DynamicSignatureField.class)));
	}
}
