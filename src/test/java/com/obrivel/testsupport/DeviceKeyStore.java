/*
 * Registers a JCA provider named AndroidKeyStore whose KeyStore and AES KeyGenerator share one
 * static map from alias to key. A test calls install. The app then inits a KeyGenerator with a
 * KeyGenParameterSpec, whose alias is kept, and generates, which stores a fresh key under that
 * alias for KeyStore lookups to find. Only deleteEntry removes from the map, so keys outlive a
 * single test.
 */
package com.obrivel.testsupport;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the device's Android Keystore, which Robolectric lacks: the provider "AndroidKeyStore" with its
 * KeyStore, which holds keys by alias and hands them to the app's own calls, and its AES KeyGenerator, which makes a
 * key under the alias of its KeyGenParameterSpec. Keys last as long as the device, across starts of the app.
 */
public class DeviceKeyStore extends Provider
{
	/**
	 * Static so that every Generator and Store instance the provider creates sees the same keys;
	 * the concurrent map lets calls from several threads mix without locking.
	 */
	private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

	public DeviceKeyStore()
	{
		super("AndroidKeyStore", 1.0, "the device's key store");
		// The JCA builds these classes by name through a public no-arg constructor, which is why
		// they are public static nested classes.
		put("KeyStore.AndroidKeyStore", Store.class.getName());
		put("KeyGenerator.AES", Generator.class.getName());
	}

	/** Puts the key store on the device, in place of one an earlier test left. */
	static void install()
	{
		// addProvider does nothing when a provider of that name is already registered, so removing
		// first is what makes a repeated install take effect.
		Security.removeProvider("AndroidKeyStore");
		Security.addProvider(new DeviceKeyStore());
	}

	public static class Generator extends KeyGeneratorSpi
	{
		private String m_alias;

		@Override
		protected void engineInit(AlgorithmParameterSpec a_spec, SecureRandom a_random)
		{
			// A spec of any other type throws ClassCastException here; the alias stays until the
			// next init.
			m_alias = ((KeyGenParameterSpec) a_spec).getKeystoreAlias();
		}

		@Override
		protected void engineInit(SecureRandom a_random)
		{
			throw new UnsupportedOperationException("the Android Keystore needs a KeyGenParameterSpec");
		}

		@Override
		protected void engineInit(int a_keySize, SecureRandom a_random)
		{
			throw new UnsupportedOperationException("the Android Keystore needs a KeyGenParameterSpec");
		}

		@Override
		protected SecretKey engineGenerateKey()
		{
			byte[] l_key = new byte[32];
			new SecureRandom().nextBytes(l_key);
			SecretKey l_secret = new SecretKeySpec(l_key, "AES");
			// A key already under the alias is replaced. Without an init the alias is null, and
			// the map's put throws NullPointerException.
			KEYS.put(m_alias, l_secret);
			return l_secret;
		}
	}

	public static class Store extends KeyStoreSpi
	{
		@Override
		public Key engineGetKey(String a_alias, char[] a_password)
		{
			// The password is ignored, and an unknown alias gives null.
			return KEYS.get(a_alias);
		}

		@Override
		public boolean engineContainsAlias(String a_alias)
		{
			return KEYS.containsKey(a_alias);
		}

		@Override
		public Enumeration<String> engineAliases()
		{
			return Collections.enumeration(KEYS.keySet());
		}

		@Override
		public int engineSize()
		{
			return KEYS.size();
		}

		@Override
		public boolean engineIsKeyEntry(String a_alias)
		{
			return KEYS.containsKey(a_alias);
		}

		@Override
		public void engineDeleteEntry(String a_alias)
		{
			KEYS.remove(a_alias);
		}

		/**
		 * Keys live in the static map, so load(null), the usual first call on this key store,
		 * succeeds and any stream is ignored.
		 */
		@Override
		public void engineLoad(InputStream a_stream, char[] a_password)
		{
		}

		@Override
		public void engineSetKeyEntry(String a_alias, Key a_key, char[] a_password, Certificate[] a_chain)
		{
			throw new UnsupportedOperationException("keys are made by the key store's KeyGenerator");
		}

		@Override
		public void engineSetKeyEntry(String a_alias, byte[] a_key, Certificate[] a_chain)
		{
			throw new UnsupportedOperationException("keys are made by the key store's KeyGenerator");
		}

		@Override
		public void engineSetCertificateEntry(String a_alias, Certificate a_certificate)
		{
			throw new UnsupportedOperationException("the stand-in holds no certificates");
		}

		/**
		 * Only secret keys are held, so these certificate and date lookups always come back empty.
		 */
		@Override
		public Certificate[] engineGetCertificateChain(String a_alias)
		{
			return null;
		}

		@Override
		public Certificate engineGetCertificate(String a_alias)
		{
			return null;
		}

		@Override
		public Date engineGetCreationDate(String a_alias)
		{
			return null;
		}

		@Override
		public boolean engineIsCertificateEntry(String a_alias)
		{
			return false;
		}

		@Override
		public String engineGetCertificateAlias(Certificate a_certificate)
		{
			return null;
		}

		@Override
		public void engineStore(OutputStream a_stream, char[] a_password)
		{
			throw new UnsupportedOperationException("the Android Keystore is not written to a stream");
		}
	}
}
