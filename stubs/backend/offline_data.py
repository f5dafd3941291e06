#!/usr/bin/env python3
"""The app's offline content, made from the stand-in back-end's content (part of the stand-in, see server.py).

The answers of the back-end's content services, laid out as the app's CachedURL keeps them in its cache folder:
    urlcache/<service>/<md5 of the sorted query "key=value&...">.xml   (the answer)
    urlcache/<service>/<same>.token                                     (its TokenType's token, when asked for)
The app unpacks such a zip into its cache folder: the one in its assets (obrivel_offline_data.zip, the calls of the
start, without tokens, so that online the app still asks the server) at its first start, and the larger one that
the stand-in serves at the server variables' offlinedatafileurl (every content call, with the tokens of the moment).

    python3 stubs/backend/offline_data.py [--content FILE] [--out src/main/assets/obrivel_offline_data.zip]
"""

import argparse
import hashlib
import io
import os
import sys
import types
import urllib.parse
import zipfile

PAGES = "pages"
# The content calls of the app (DataProvider), in order: service, and how its parameters are found: None (none),
# PAGES (page 1, 2, ... while a page has records) or (parameter, service): one call per id that service answered.
START_CALLS = (("initmobileapp", None), ("mobiletheme", None), ("mobileappmenu", None), ("countries", None))
CONTENT_CALLS = START_CALLS + (
	("devicenotifications", None),
	("announcements", PAGES), ("events", PAGES), ("offers", PAGES),
	("imagegalleries", None), ("imagegalleryitems", ("galleryid", "imagegalleries")),
	("videogalleries", None), ("videogalleryitems", ("galleryid", "videogalleries")),
	("usefulcontactcategories", None), ("usefulcontactentries", None),
	("map", None), ("mappoints", ("mapid", "map")), ("mappointtypes", None),
	("quickcontactinfo", None), ("interiormap", None), ("bookableitems", None))


def cache_name(a_service, a_params):
	"""CachedURL's file name (without extension) for a call: its parameters sorted, URL-encoded, md5 in hex."""
	l_query = "&".join("%s=%s" % (k, urllib.parse.quote_plus(str(a_params[k]), safe="*")) for k in sorted(a_params))
	return "urlcache/%s/%s" % (a_service, hashlib.md5(l_query.encode("utf-8")).hexdigest())


def entry(a_name):
	l_info = zipfile.ZipInfo(a_name, (1980, 1, 1, 0, 0, 0))
	l_info.compress_type = zipfile.ZIP_DEFLATED
	return l_info


def build(a_server, a_content, a_state, a_host, a_calls, a_tokens):
	"""The zip (bytes) of the answers to a_calls of the services the stand-in (module a_server) has; with a_tokens,
	their tokens."""
	l_answers = {}
	l_buffer = io.BytesIO()
	with zipfile.ZipFile(l_buffer, "w", zipfile.ZIP_DEFLATED) as l_zip:
		for l_service, l_how in a_calls:
			if l_service not in a_server.SERVICES:
				continue
			if l_how is None:
				l_calls = [{}]
			elif l_how == PAGES:
				l_calls = ({"page": str(n)} for n in range(1, 1000))
			else:
				l_calls = [{l_how[0]: r.get("id")} for r in l_answers.get(l_how[1], []) if r.get("id")]
			for l_params in l_calls:
				# asked as the app asks, with the app id the content is for (not part of the cache name)
				l_request = a_server.Request(types.SimpleNamespace(content=a_content, state=a_state),
					dict(l_params, appid=a_content.root.get("appid", "")), b"", a_host)
				l_request.offline = True
				l_records = a_server.SERVICES[l_service](l_request)
				if l_how == PAGES and not l_records:
					break
				l_answers.setdefault(l_service, []).extend(r for t, r in l_records)
				l_name = cache_name(l_service, l_params)
				l_zip.writestr(entry(l_name + ".xml"), a_server.to_xml(l_records, l_request.image_base))
				l_token = a_server.SERVICE_TOKENS.get(l_service)
				if a_tokens and l_token:
					l_zip.writestr(entry(l_name + ".token"), a_server.token_of(a_content, a_state, l_token))
	return l_buffer.getvalue()


def main():
	import server
	l_parser = argparse.ArgumentParser(description="Writes the app's offline content from the stand-in's content.")
	l_parser.add_argument("--content", default=os.path.join(server.HERE, "content.xml"), help="content file")
	l_parser.add_argument("--out", default=os.path.join(server.HERE, "..", "..", "src", "main", "assets",
		"obrivel_offline_data.zip"), help="zip to write")
	l_parser.add_argument("--host", default="localhost:8085", help="the stand-in's address in image URLs")
	l_args = l_parser.parse_args()
	l_data = build(server, server.Content(l_args.content), server.State(), l_args.host, START_CALLS, False)
	with open(l_args.out, "wb") as l_file:
		l_file.write(l_data)
	print("wrote %s (%d bytes)" % (os.path.normpath(l_args.out), len(l_data)))


if __name__ == "__main__":
	sys.exit(main())
