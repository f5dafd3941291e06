#!/usr/bin/env python3
"""Stand-in for the app's back-end (a small working replacement; the real one can't be had).

Serves GET/POST <base>/service/<name>?appid=...&params with the XML that the app's XmlFactory reads,
    <?xml version="1.0" encoding="utf-8"?><Response> <Tag><field>value</field>...</Tag> ... </Response>
built from a content file (default content.xml beside this file; records there are written in the same shape as
in the answers), and the images of images/ at /images/<name>. Relative image names in the content (name.png,
or "a.png|b.png") are answered as absolute URLs on this server's own address. Per-user state (device tokens,
pings, and later accounts, posts, bookings) is kept in memory. The content file is read again when it changes.

    python3 stubs/backend/server.py [--port 8085] [--content FILE]      (--port 0 picks a free port)

A service is a function taking a Request and returning a list of (tag, {field: value}) records (or the bytes of
a file, answered as they are), registered
with @service(name[, token, reads]): `token` is its TokenType and `reads` the content tags whose records (and
state revisions, see State.touch) feed that TokenType's caching token, which ping answers.
Python 3 standard library only.
"""

import argparse
import hashlib
import http.server
import io
import os
import sqlite3
import sys
import threading
import time
import urllib.parse
import tempfile
import uuid
import xml.etree.ElementTree as ET
import zipfile
from xml.sax.saxutils import escape

HERE = os.path.dirname(os.path.abspath(__file__))
IMAGES = os.path.join(HERE, "images")
PAGE_SIZE = 10
IMAGE_EXTENSIONS = (".png", ".jpg", ".jpeg", ".gif")
# Every TokenType of the app (com.obrivel.enums.TokenType); CachingToken carries <name lower-cased, no "_">token.
TOKEN_TYPES = ("THEME_MENU", "COUNTRIES", "IMAGES", "VIDEOS", "CONTACTS", "ANNOUNCEMENTS", "EVENTS", "OFFERS",
	"MAP", "BOOKINGS", "CUSTOM_PAGES", "QUICK_CONTACT", "LIVE_STREAM", "DEVICE_NOTIFICATIONS", "INTERIORMAP",
	"CATALOGUE", "INTEGRATIONPROVIDERS")

SERVICES = {}        # name -> function(Request) -> [(tag, fields)]
TOKEN_READS = {t: set() for t in TOKEN_TYPES}    # TokenType -> content tags / state names feeding its token


def service(name, token=None, reads=()):
	def register(a_function):
		SERVICES[name] = a_function
		if token:
			TOKEN_READS[token].update(reads)
		return a_function
	return register


def now_wsf():
	return time.strftime("%Y%m%d%H%M")


class Content:
	"""The content file, read again whenever it changes on disk."""

	def __init__(self, a_path):
		self.path = a_path
		self.mtime = None
		self.root = None
		self.load()

	def load(self):
		l_mtime = os.stat(self.path).st_mtime_ns
		if l_mtime != self.mtime:
			self.root = ET.parse(self.path).getroot()
			self.mtime = l_mtime

	def records(self, a_tag, **a_filters):
		"""Every record of the tag, wherever it stands, as {field: text}; only those whose fields equal the filters."""
		l_result = []
		for l_element in self.root.iter(a_tag):
			l_fields = {l_child.tag: (l_child.text or "").strip() for l_child in l_element}
			if all(l_fields.get(k) == str(v) for k, v in a_filters.items()):
				l_result.append(l_fields)
		return l_result

	def first(self, a_tag):
		l_list = self.records(a_tag)
		return l_list[0] if l_list else {}


class State:
	"""What the server keeps in memory between calls. touch(name) bumps the revision that feeds the tokens."""

	def __init__(self):
		self.sessions = {}         # session id -> {appid, started}
		self.device_tokens = {}    # device token -> {appid, registered}
		self.pings = []            # {enduserid, lat, lon, loctime, time}
		self.read_notices = {}     # device notification id -> times reported read
		self.online = {}           # end user id -> time of the last ping
		self.accounts = {}         # end user id -> account fields (later issues)
		self.posts = []            # board and private messages (later issues)
		self.bookings = []         # bookings made (later issues)
		self.revisions = {}

	def touch(self, a_name):
		self.revisions[a_name] = self.revisions.get(a_name, 0) + 1


class Request:
	def __init__(self, a_server, a_params, a_body, a_host):
		self.content = a_server.content
		self.state = a_server.state
		self.params = a_params
		self.body = a_body
		self.image_base = "http://%s/images/" % a_host

	def get(self, a_name, a_default=""):
		return self.params.get(a_name, a_default)

	def int(self, a_name, a_default=0):
		try:
			return int(self.params.get(a_name, a_default))
		except ValueError:
			return a_default


def page(a_request, a_records):
	"""The page asked for (`page` from 1, 10 a page); all records when no page is asked."""
	if "page" not in a_request.params:
		return a_records
	l_page = max(a_request.int("page", 1), 1)
	return a_records[(l_page - 1) * PAGE_SIZE:l_page * PAGE_SIZE]


def token_of(a_content, a_state, a_token_type):
	l_hash = hashlib.sha1(a_token_type.encode())
	for l_name in sorted(TOKEN_READS[a_token_type]):
		for l_record in a_content.records(l_name):
			l_hash.update(repr(sorted(l_record.items())).encode())
		l_hash.update(("%s:%d" % (l_name, a_state.revisions.get(l_name, 0))).encode())
	return l_hash.hexdigest()[:20]


def is_unauthorized(a_request):
	"""The content's flag, or an app id other than the one the content is for."""
	l_appid = a_request.content.root.get("appid")
	if l_appid and a_request.get("appid") != l_appid:
		return True
	return a_request.content.first("ServerVariables").get("unauthorizedaccessvalue", "false").lower() == "true"


# ---------------------------------------------------------------------------------------------------- services

@service("initmobileapp")
def initmobileapp(a_request):
	l_fields = dict(a_request.content.first("ServerVariables"))
	l_sessionid = uuid.uuid4().hex
	a_request.state.sessions[l_sessionid] = {"appid": a_request.get("appid"), "started": now_wsf()}
	l_fields["sessionid"] = l_sessionid
	if is_unauthorized(a_request):
		l_fields["unauthorizedaccessvalue"] = "true"
		if not l_fields.get("unauthorizedaccessmessage"):
			l_fields["unauthorizedaccessmessage"] = "This application is not registered on the server."
	return [("ServerVariables", l_fields)]


@service("ping")
def ping(a_request):
	l_state = a_request.state
	l_userid = a_request.int("enduserid")
	if l_userid > 0:
		l_state.online[l_userid] = now_wsf()
	for l_id in filter(None, (s.strip().strip("'") for s in a_request.get("dnids").split(","))):
		l_state.read_notices[l_id] = l_state.read_notices.get(l_id, 0) + 1
	l_state.pings.append({"enduserid": l_userid, "lat": a_request.get("lat"), "lon": a_request.get("lon"),
		"loctime": a_request.get("loctime"), "time": now_wsf()})
	l_tokens = {t.replace("_", "").lower() + "token": token_of(a_request.content, l_state, t) for t in TOKEN_TYPES}
	l_tokens["unauthorizedaccessvalue"] = "true" if is_unauthorized(a_request) else "false"
	return [("PingEndUser", {"id": l_userid}), ("CachingToken", l_tokens)]


@service("mobiletheme", "THEME_MENU", ("MobileTheme",))
def mobiletheme(a_request):
	return [("MobileTheme", a_request.content.first("MobileTheme"))]


@service("mobileappmenu", "THEME_MENU", ("MenuCategory", "MenuItem"))
def mobileappmenu(a_request):
	return [("MenuCategory", r) for r in a_request.content.records("MenuCategory")] + \
		[("MenuItem", r) for r in a_request.content.records("MenuItem")]


@service("countries", "COUNTRIES", ("Country",))
def countries(a_request):
	return [("Country", r) for r in sorted(a_request.content.records("Country"), key=lambda r: r.get("name", ""))]


@service("devicenotifications", "DEVICE_NOTIFICATIONS", ("DeviceNotification",))
def devicenotifications(a_request):
	"""The notices sent so far (dated up to now), newest first."""
	l_now = now_wsf()
	l_sent = [r for r in a_request.content.records("DeviceNotification") if r.get("date", "") <= l_now]
	return [("DeviceNotification", r) for r in sorted(l_sent, key=lambda r: r.get("date", ""), reverse=True)]


@service("registerdevicetoken")
def registerdevicetoken(a_request):
	l_token = a_request.get("devicetoken")
	if l_token:
		a_request.state.device_tokens[l_token] = {"appid": a_request.get("appid"), "registered": now_wsf()}
	return [("DeviceToken", {"devicetoken": l_token, "result": "1" if l_token else "0"})]


CATALOGUE_TAGS = ("Catalogue", "CatalogueList", "CatalogueGroup", "CatalogueGroupItem", "Product")
CATALOGUE_SCHEMA = """
CREATE TABLE catalogue (id INTEGER PRIMARY KEY, name TEXT NOT NULL DEFAULT '');
CREATE TABLE cataloguegroup (id INTEGER PRIMARY KEY, catalogueid INTEGER NOT NULL, groupindex INTEGER NOT NULL, name TEXT NOT NULL);
CREATE TABLE groupitem (id INTEGER PRIMARY KEY, groupid INTEGER NOT NULL, name TEXT NOT NULL, sortorder INTEGER NOT NULL DEFAULT 0);
CREATE TABLE product (id INTEGER PRIMARY KEY, catalogueid INTEGER NOT NULL, code TEXT NOT NULL DEFAULT '', name TEXT NOT NULL,
	subtitle TEXT NOT NULL DEFAULT '', description TEXT NOT NULL DEFAULT '', imageurl TEXT NOT NULL DEFAULT '',
	thumbnailurl TEXT NOT NULL DEFAULT '', htmldetail TEXT NOT NULL DEFAULT '', custompageid INTEGER NOT NULL DEFAULT 0,
	custompagegroupid INTEGER NOT NULL DEFAULT 0, mappointid INTEGER NOT NULL DEFAULT -1, interiormaplevelid INTEGER NOT NULL DEFAULT 0,
	interiormappointid INTEGER NOT NULL DEFAULT 0, sortorder INTEGER NOT NULL DEFAULT 0);
CREATE TABLE productgroupitem (productid INTEGER NOT NULL, groupitemid INTEGER NOT NULL, PRIMARY KEY (productid, groupitemid));
CREATE TABLE cataloguelist (id INTEGER PRIMARY KEY, catalogueid INTEGER NOT NULL, name TEXT NOT NULL, listtype INTEGER NOT NULL DEFAULT 0,
	showsonlyfavorites INTEGER NOT NULL DEFAULT 0, showsfavoriteicon INTEGER NOT NULL DEFAULT 1, showsfiltersicon INTEGER NOT NULL DEFAULT 1,
	firstgroupid INTEGER NOT NULL DEFAULT 0, firstgroupdefaultvalueid INTEGER NOT NULL DEFAULT 0,
	secondgroupid INTEGER NOT NULL DEFAULT 0, secondgroupdefaultvalueid INTEGER NOT NULL DEFAULT 0,
	thirdgroupid INTEGER NOT NULL DEFAULT 0, thirdgroupdefaultvalueid INTEGER NOT NULL DEFAULT 0,
	showsgroup1labels INTEGER NOT NULL DEFAULT 1, showsgroup2labels INTEGER NOT NULL DEFAULT 1, showsgroup3labels INTEGER NOT NULL DEFAULT 1);
"""


@service("catalogueinfo", "CATALOGUE", CATALOGUE_TAGS)
def catalogueinfo(a_request):
	"""The catalogue that holds the list."""
	return [("Catalogue", {"id": r["catalogueid"]}) for r in a_request.content.records("CatalogueList", id=a_request.int("listid"))]


@service("catalogues", "CATALOGUE", CATALOGUE_TAGS)
def catalogues(a_request):
	"""A zip of the catalogue's SQLite file (catalogue_<id>.sqlite), built from the content; a product's
	<groupitems> lists the ids of the group values it carries ("11,21")."""
	l_catalogueid = a_request.int("catalogueid")
	l_content = a_request.content
	l_tables = (("catalogue", "Catalogue", {"id": l_catalogueid}), ("cataloguelist", "CatalogueList", {"catalogueid": l_catalogueid}),
		("cataloguegroup", "CatalogueGroup", {"catalogueid": l_catalogueid}), ("product", "Product", {"catalogueid": l_catalogueid}))
	with tempfile.TemporaryDirectory() as l_dir:
		l_path = os.path.join(l_dir, "catalogue.sqlite")
		l_db = sqlite3.connect(l_path)
		l_db.executescript(CATALOGUE_SCHEMA)
		l_groupids = set()
		for l_table, l_tag, l_filters in l_tables:
			for l_record in l_content.records(l_tag, **l_filters):
				l_fields = {k: absolute_images(v, a_request.image_base) for k, v in l_record.items() if k != "groupitems"}
				l_db.execute("INSERT INTO %s (%s) VALUES (%s)" % (l_table, ", ".join(l_fields), ", ".join("?" * len(l_fields))),
					list(l_fields.values()))
				if l_tag == "CatalogueGroup":
					l_groupids.add(l_record["id"])
				for l_itemid in filter(None, (i.strip() for i in l_record.get("groupitems", "").split(","))):
					l_db.execute("INSERT INTO productgroupitem (productid, groupitemid) VALUES (?, ?)", (l_record["id"], l_itemid))
		for l_record in l_content.records("CatalogueGroupItem"):
			if l_record.get("groupid") in l_groupids:
				l_db.execute("INSERT INTO groupitem (id, groupid, name, sortorder) VALUES (?, ?, ?, ?)",
					(l_record["id"], l_record["groupid"], l_record.get("name", ""), l_record.get("sortorder", "0")))
		l_db.commit()
		l_db.close()
		l_zip = io.BytesIO()
		with zipfile.ZipFile(l_zip, "w", zipfile.ZIP_DEFLATED) as l_file:
			l_file.write(l_path, "catalogue_%d.sqlite" % l_catalogueid)
	return l_zip.getvalue()


def recorded(a_state):
	"""What the server has recorded, for a look from outside (GET /state)."""
	return [("DeviceToken", dict(v, devicetoken=k)) for k, v in a_state.device_tokens.items()] + \
		[("Ping", p) for p in a_state.pings] + \
		[("ReadNotice", {"devicenotificationid": k, "count": v}) for k, v in a_state.read_notices.items()] + \
		[("Session", dict(v, sessionid=k)) for k, v in a_state.sessions.items()]


# ---------------------------------------------------------------------------------------------------- HTTP

def absolute_images(a_value, a_image_base):
	l_parts = a_value.split("|")
	if not any(p.lower().endswith(IMAGE_EXTENSIONS) and "://" not in p for p in l_parts):
		return a_value
	return "|".join(a_image_base + p if p.lower().endswith(IMAGE_EXTENSIONS) and "://" not in p else p
		for p in l_parts)


def to_xml(a_records, a_image_base):
	l_out = ['<?xml version="1.0" encoding="utf-8"?>\n<Response>\n']
	for l_tag, l_fields in a_records:
		l_out.append("<%s>" % l_tag)
		for l_name, l_value in l_fields.items():
			l_out.append("<%s>%s</%s>" % (l_name, escape(absolute_images(str(l_value), a_image_base)), l_name))
		l_out.append("</%s>\n" % l_tag)
	l_out.append("</Response>\n")
	return "".join(l_out).encode("utf-8")


class Handler(http.server.BaseHTTPRequestHandler):
	def do_GET(self):
		self.answer(b"")

	def do_POST(self):
		self.answer(self.rfile.read(int(self.headers.get("Content-Length") or 0)))

	def answer(self, a_body):
		l_url = urllib.parse.urlsplit(self.path)
		l_parts = [p for p in l_url.path.split("/") if p]
		if len(l_parts) >= 2 and l_parts[-2] == "images":
			return self.image(l_parts[-1])
		if l_parts == ["state"]:
			with self.server.lock:
				return self.send(200, "text/xml; charset=utf-8", to_xml(recorded(self.server.state), ""))
		if len(l_parts) >= 2 and l_parts[-2] == "service" and l_parts[-1] in SERVICES:
			l_params = {k: v[-1] for k, v in urllib.parse.parse_qs(l_url.query, keep_blank_values=True).items()}
			l_host = self.headers.get("Host") or "localhost:%d" % self.server.server_address[1]
			with self.server.lock:
				self.server.content.load()
				l_request = Request(self.server, l_params, a_body, l_host)
				if is_unauthorized(l_request) and l_parts[-1] not in ("initmobileapp", "ping"):
					l_records = []
				else:
					l_records = SERVICES[l_parts[-1]](l_request)
			if isinstance(l_records, bytes):
				return self.send(200, "application/zip", l_records)
			return self.send(200, "text/xml; charset=utf-8", to_xml(l_records, l_request.image_base))
		self.send(404, "text/plain", b"not found\n")

	def image(self, a_name):
		l_path = os.path.join(IMAGES, os.path.basename(a_name))
		if not os.path.isfile(l_path):
			return self.send(404, "text/plain", b"no such image\n")
		l_type = "image/png" if l_path.endswith(".png") else "image/gif" if l_path.endswith(".gif") else "image/jpeg"
		with open(l_path, "rb") as l_file:
			self.send(200, l_type, l_file.read())

	def send(self, a_code, a_type, a_data):
		self.send_response(a_code)
		self.send_header("Content-Type", a_type)
		self.send_header("Content-Length", str(len(a_data)))
		self.end_headers()
		self.wfile.write(a_data)


def main():
	l_parser = argparse.ArgumentParser(description="Stand-in for the app's back-end.")
	l_parser.add_argument("--port", type=int, default=8085, help="port to listen on (0: a free one)")
	l_parser.add_argument("--content", default=os.path.join(HERE, "content.xml"), help="content file")
	l_args = l_parser.parse_args()
	l_server = http.server.ThreadingHTTPServer(("", l_args.port), Handler)
	l_server.daemon_threads = True
	l_server.content = Content(l_args.content)
	l_server.state = State()
	l_server.lock = threading.Lock()
	print("listening on %d" % l_server.server_address[1], flush=True)
	try:
		l_server.serve_forever()
	except KeyboardInterrupt:
		pass


if __name__ == "__main__":
	sys.exit(main())
