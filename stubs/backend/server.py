#!/usr/bin/env python3
"""Stand-in for the app's back-end (a small working replacement; the real one can't be had).

Serves GET/POST <base>/service/<name>?appid=...&params with the XML that the app's XmlFactory reads,
    <?xml version="1.0" encoding="utf-8"?><Response> <Tag><field>value</field>...</Tag> ... </Response>
built from a content file (default content.xml beside this file; records there are written in the same shape as
in the answers), and the images of images/ at /images/<name>. Relative image names in the content (name.png,
or "a.png|b.png") are answered as absolute URLs on this server's own address. At /twitter/ it stands in for
Twitter's API 1.1 as the app calls it (the Twitter section below). Per-user state (device tokens,
pings, accounts, profile photos, mails sent, and later posts, bookings) is kept in memory. The content file is read again when it changes.

    python3 stubs/backend/server.py [--port 8085] [--content FILE]      (--port 0 picks a free port)

A service is a function taking a Request and returning a list of (tag, {field: value}) records (or the bytes of
a file, answered as they are), registered
with @service(name[, token, reads]): `token` is its TokenType and `reads` the content tags whose records (and
state revisions, see State.touch) feed that TokenType's caching token, which ping answers.
Python 3 standard library only.
"""

import argparse
import base64
import datetime
import hashlib
import math
import http.server
import io
import json
import os
import re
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

SERVICES = {}        # name -> function(Request) -> [(tag, fields)], or plain text
SERVICE_TOKENS = {}  # name -> its TokenType
TOKEN_READS = {t: set() for t in TOKEN_TYPES}    # TokenType -> content tags / state names feeding its token


def service(name, token=None, reads=()):
	def register(a_function):
		SERVICES[name] = a_function
		if token:
			SERVICE_TOKENS[name] = token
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
		self.accounts = None       # end user id -> account fields, from the content's EndUser records at first use
		self.photos = {}           # end user id -> (revision, JPEG bytes) posted as profile photo
		self.mails = []            # mails and SMS the server sent: {to, kind, time}
		self.posts = []            # board and private messages, see posts()
		self.bookings = []         # bookings made: UserBooking fields with enduserid and bookableitemid
		self.twitter_tokens = {}   # Twitter app key -> its bearer token
		self.revisions = {}

	def touch(self, a_name):
		self.revisions[a_name] = self.revisions.get(a_name, 0) + 1


class Request:
	def __init__(self, a_server, a_params, a_body, a_host):
		self.content = a_server.content
		self.state = a_server.state
		self.params = a_params
		self.body = a_body
		self.host = a_host
		self.offline = False    # True: answering for the offline content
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
	# the offline content: a name of this server's is answered with its URL and size
	l_url = l_fields.get("offlinedatafileurl", "")
	if l_url and "://" not in l_url:
		l_fields["offlinedatafileurl"] = "http://%s/%s" % (a_request.host, l_url)
		if not l_fields.get("offlinecontentfilesize") and not a_request.offline:
			l_size = len(offline_zip(a_request.content, a_request.state, a_request.host))
			l_fields["offlinecontentfilesize"] = "%.1f KB" % (l_size / 1024.0)
	if is_unauthorized(a_request):
		l_fields["unauthorizedaccessvalue"] = "true"
		if not l_fields.get("unauthorizedaccessmessage"):
			l_fields["unauthorizedaccessmessage"] = "This application is not registered on the server."
	return [("ServerVariables", l_fields)]


@service("demopass")
def demopass(a_request):
	"""The preview login: checks an app maker's account, its activation and trial (accounts: PreviewAccount in the
	content). Plain text: the code of the refusal. It grants no preview (the app maker's service can't be had), so
	an account that passes every check still gets 1, logging in failed."""
	l_accounts = a_request.content.records("PreviewAccount", username=a_request.get("u"))
	try:
		l_password = base64.b64decode(a_request.get("p")).decode("utf-8")
	except ValueError:
		l_password = None
	if not l_accounts:
		return "2"
	l_account = l_accounts[0]
	if l_account.get("password") != l_password:
		return "3"
	if l_account.get("active") != "true":
		return "4"
	if l_account.get("activated") != "true":
		return "5"
	if l_account.get("trialends", "") < now_wsf() and l_account.get("subscribed") != "true":
		return "6"
	if l_account.get("complete") != "true":
		return "7"
	return "1"


@service("ping")
def ping(a_request):
	l_state = a_request.state
	l_userid = a_request.int("enduserid")
	if l_userid > 0:
		l_state.online[l_userid] = now_wsf()
		if a_request.get("lat") and l_userid in accounts(a_request):
			accounts(a_request)[l_userid].update(lat=a_request.get("lat"), lon=a_request.get("lon"))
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


def newest_first(a_request, a_tag, a_date):
	"""The records of the tag, newest first by the date field, 10 a page; with `id`, a list holding that record."""
	l_records = a_request.content.records(a_tag)
	if "id" in a_request.params:
		return [(a_tag, r) for r in l_records if r.get("id") == a_request.get("id")]
	return [(a_tag, r) for r in page(a_request, sorted(l_records, key=lambda r: r.get(a_date, ""), reverse=True))]


@service("announcements", "ANNOUNCEMENTS", ("Announcement",))
def announcements(a_request):
	return newest_first(a_request, "Announcement", "lastpublishdate")


@service("events", "EVENTS", ("Event",))
def events(a_request):
	return newest_first(a_request, "Event", "datefrom")


@service("offers", "OFFERS", ("Offer",))
def offers(a_request):
	return newest_first(a_request, "Offer", "activefrom")


LIVE_STREAM_PER_TYPE = 3
# LoggedUserBookings' fields (LiveFeedBookingEntity)
BOOKING_FIELDS = ("id", "bookinggroupid", "bookinggroupcode", "itemname", "datecheckin", "datecheckout", "datecreated",
	"status", "comments", "bookingmode")


@service("livestream", "LIVE_STREAM", ("UserBooking", "bookings", "Announcement", "Event", "Offer"))
def livestream(a_request):
	"""The bookings of the user `enduserid` (the content's UserBooking records and those kept), newest check-in
	first, then the latest announcements, events and offers, each type together, newest first."""
	l_userid = a_request.get("enduserid")
	l_bookings = [b for b in a_request.content.records("UserBooking") + a_request.state.bookings
		if l_userid not in ("", "0") and str(b.get("enduserid")) == l_userid]
	l_records = [("LoggedUserBookings", {f: b.get(f, "") for f in BOOKING_FIELDS})
		for b in sorted(l_bookings, key=lambda b: b.get("datecheckin", ""), reverse=True)]
	for l_type, l_tag, l_date in ((1, "Announcement", "lastpublishdate"), (2, "Event", "datefrom"), (3, "Offer", "activefrom")):
		l_latest = sorted(a_request.content.records(l_tag), key=lambda r: r.get(l_date, ""), reverse=True)
		l_records += [("LiveStream", {"id": r.get("id"), "type": l_type, "title": r.get("title", ""),
			"description": r.get("description", ""), "date": r.get(l_date, "")}) for r in l_latest[:LIVE_STREAM_PER_TYPE]]
	return l_records


@service("registerdevicetoken")
def registerdevicetoken(a_request):
	l_token = a_request.get("devicetoken")
	if l_token:
		a_request.state.device_tokens[l_token] = {"appid": a_request.get("appid"), "registered": now_wsf()}
	return [("DeviceToken", {"devicetoken": l_token, "result": "1" if l_token else "0"})]


@service("imagegalleries", "IMAGES", ("ImageGallery",))
def imagegalleries(a_request):
	return [("ImageGallery", r) for r in page(a_request, a_request.content.records("ImageGallery"))]


@service("imagegalleryitems", "IMAGES", ("ImageGalleryItem",))
def imagegalleryitems(a_request):
	"""The images of the gallery `galleryid`."""
	l_items = a_request.content.records("ImageGalleryItem", galleryid=a_request.int("galleryid"))
	return [("ImageGalleryItem", r) for r in page(a_request, l_items)]


@service("videogalleries", "VIDEOS", ("VideoGallery",))
def videogalleries(a_request):
	return [("VideoGallery", r) for r in page(a_request, a_request.content.records("VideoGallery"))]


@service("videogalleryitems", "VIDEOS", ("VideoGalleryItem",))
def videogalleryitems(a_request):
	"""The videos of the gallery `galleryid`."""
	l_items = a_request.content.records("VideoGalleryItem", galleryid=a_request.int("galleryid"))
	return [("VideoGalleryItem", r) for r in page(a_request, l_items)]
@service("infopages", "CUSTOM_PAGES", ("CustomPage", "CustomPageItem"))
def infopages(a_request):
	"""The group's pages (those with its groupid) and every page reachable from them by an item's targetpageid."""
	l_pages = {r["id"]: r for r in a_request.content.records("CustomPage")}
	l_ids = [i for i, r in l_pages.items() if r.get("groupid") == a_request.get("groupid")]
	for l_id in l_ids:
		for l_item in a_request.content.records("CustomPageItem", pageid=l_id):
			l_target = l_item.get("targetpageid", "")
			if l_target in l_pages and l_target not in l_ids:
				l_ids.append(l_target)
	return [("CustomPage", l_pages[i]) for i in l_ids]


@service("infopagesitems", "CUSTOM_PAGES", ("CustomPage", "CustomPageItem"))
def infopagesitems(a_request):
	"""The page's items; the images of imageurls named in the HTML by file name become the URLs imageurls answers."""
	l_items = []
	for l_item in a_request.content.records("CustomPageItem", pageid=a_request.int("pageid")):
		l_value = l_item.get("value", "")
		for l_name in filter(None, l_item.get("imageurls", "").split("|")):
			l_value = l_value.replace('"%s"' % l_name, '"%s"' % absolute_images(l_name, a_request.image_base))
		l_items.append(("CustomPageItem", dict(l_item, value=l_value)))
	return l_items


@service("quickcontactinfo", "QUICK_CONTACT", ("QuickContactInfo",))
def quickcontactinfo(a_request):
	return [("QuickContactInfo", r) for r in a_request.content.records("QuickContactInfo")]


@service("usefulcontactcategories", "CONTACTS", ("UsefulContactCategory",))
def usefulcontactcategories(a_request):
	return [("UsefulContactCategory", r) for r in a_request.content.records("UsefulContactCategory")]


@service("usefulcontactentries", "CONTACTS", ("UsefulContactCategory", "UsefulContactEntry"))
def usefulcontactentries(a_request):
	"""Every entry, with its category's name, sorted by category (in the categories' order)."""
	l_categories = a_request.content.records("UsefulContactCategory")
	l_order = {r["id"]: n for n, r in enumerate(l_categories)}
	l_names = {r["id"]: r.get("name", "") for r in l_categories}
	l_entries = sorted(a_request.content.records("UsefulContactEntry"),
		key=lambda r: l_order.get(r.get("categoryid"), len(l_order)))
	return [("UsefulContactEntry", dict(r, categoryname=l_names.get(r.get("categoryid"), ""))) for r in l_entries]


@service("integrationproviders", "INTEGRATIONPROVIDERS", ("IntegrationProvider", "IntegrationContent"))
def integrationproviders(a_request):
	return [("IntegrationProvider", r) for r in a_request.content.records("IntegrationProvider", id=a_request.int("providerid"))]


@service("integrationcontent", "INTEGRATIONPROVIDERS", ("IntegrationProvider", "IntegrationContent"))
def integrationcontent(a_request):
	"""Logs in to the provider with its user name and password (sent Base64-encoded): resultcode 1 and the
	provider's content and child providers when they match, 2 when they don't, 0 for a provider it doesn't know."""
	l_provider = a_request.content.records("IntegrationProvider", id=a_request.int("providerid"))
	if not l_provider:
		return [("IntegrationContent", {"resultcode": 0})]
	try:
		l_password = base64.b64decode(a_request.get("password")).decode("utf-8")
	except ValueError:
		l_password = None
	l_content = a_request.content.records("IntegrationContent", providerid=a_request.int("providerid"))
	if not l_content or (l_content[0].get("username"), l_content[0].get("password")) != (a_request.get("username"), l_password):
		return [("IntegrationContent", {"resultcode": 2})]
	l_fields = {k: v for k, v in l_content[0].items() if k not in ("providerid", "username", "password")}
	return [("IntegrationContent", dict(l_fields, resultcode=1))]
@service("map", "MAP", ("Map",))
def map_(a_request):
	return [("Map", r) for r in a_request.content.records("Map")]


@service("mappointtypes", "MAP", ("MapPointType",))
def mappointtypes(a_request):
	return [("MapPointType", r) for r in a_request.content.records("MapPointType")]


@service("mappoints", "MAP", ("MapPoint",))
def mappoints(a_request):
	"""The points of the map asked for (mapid)."""
	return [("MapPoint", r) for r in a_request.content.records("MapPoint", mapid=a_request.int("mapid"))]


INTERIORMAP_TAGS = ("InteriorMap", "InteriorMapLevel", "InteriorMapPointType", "InteriorMapPoint")
INTERIORMAP_SCHEMA = """
CREATE TABLE level (id INTEGER PRIMARY KEY, name TEXT NOT NULL, description TEXT NOT NULL DEFAULT '', address TEXT NOT NULL DEFAULT '',
	imageurl TEXT NOT NULL, sortorder INTEGER NOT NULL DEFAULT 0);
CREATE TABLE pointtype (id INTEGER PRIMARY KEY, name TEXT NOT NULL, iconurl TEXT NOT NULL, showsicon INTEGER NOT NULL DEFAULT 1);
CREATE TABLE point (id INTEGER PRIMARY KEY, levelid INTEGER NOT NULL, pointtype INTEGER NOT NULL, name TEXT NOT NULL,
	description TEXT NOT NULL DEFAULT '', telephone TEXT NOT NULL DEFAULT '', link TEXT NOT NULL DEFAULT '',
	custompageid INTEGER NOT NULL DEFAULT 0, custompagegroupid INTEGER NOT NULL DEFAULT 0, locationx REAL NOT NULL, locationy REAL NOT NULL);
"""


@service("interiormap", "INTERIORMAP", INTERIORMAP_TAGS)
def interiormap(a_request):
	return [("InteriorMap", {"id": r["id"]}) for r in a_request.content.records("InteriorMap")]


@service("interiormaps", "INTERIORMAP", INTERIORMAP_TAGS)
def interiormaps(a_request):
	"""A zip of the map's SQLite file (interiormap_<id>.sqlite), built from the content's records of that map
	(mapid); locationx and locationy are pixels in the level image, where the icon's tip stands."""
	l_mapid = a_request.int("interiormapid")
	l_tables = (("level", "InteriorMapLevel"), ("pointtype", "InteriorMapPointType"), ("point", "InteriorMapPoint"))
	with tempfile.TemporaryDirectory() as l_dir:
		l_path = os.path.join(l_dir, "interiormap.sqlite")
		l_db = sqlite3.connect(l_path)
		l_db.executescript(INTERIORMAP_SCHEMA)
		for l_table, l_tag in l_tables:
			for l_record in a_request.content.records(l_tag, mapid=l_mapid):
				l_fields = {k: absolute_images(v, a_request.image_base) for k, v in l_record.items() if k != "mapid"}
				if "showsicon" in l_fields:
					l_fields["showsicon"] = 1 if l_fields["showsicon"] == "true" else 0
				l_db.execute("INSERT INTO %s (%s) VALUES (%s)" % (l_table, ", ".join(l_fields), ", ".join("?" * len(l_fields))),
					list(l_fields.values()))
		l_db.commit()
		l_db.close()
		l_zip = io.BytesIO()
		with zipfile.ZipFile(l_zip, "w", zipfile.ZIP_DEFLATED) as l_file:
			l_file.write(l_path, "interiormap_%d.sqlite" % l_mapid)
	return l_zip.getvalue()
# ---------------------------------------------------------------------------------------------------- accounts

ONLINE_MINUTES = 30
# EndUsers' registration attribute -> (resultcode of registerenduser, status of the new account, message sent)
REGISTRATION = {"free": (1, "active", None), "admin": (3, "admin", None), "mail": (4, "mail", "mail confirmation"),
	"mailadmin": (5, "mail", "mail confirmation"), "sms": (6, "sms", "sms confirmation"),
	"smsadmin": (7, "sms", "sms confirmation")}
ACCOUNT_FIELDS = ("firstname", "lastname", "nickname", "email", "aboutme", "birthday", "phonenumber", "country", "city",
	"gender", "company", "occupation", "website", "spokenlanguages", "showonline", "profileimageurl")
# updateenduser's parameter -> account field
UPDATE_PARAMS = dict({f: f for f in ACCOUNT_FIELDS if f not in ("spokenlanguages", "profileimageurl")}, splangs="spokenlanguages")


def accounts(a_request):
	"""The accounts, made from the content's EndUser records (with password, status active/admin/mail/sms,
	providertype + externalproviderid of a linked sign-in, online, lat, lon) the first time they are needed."""
	l_state = a_request.state
	if l_state.accounts is None:
		l_state.accounts = {}
		for l_record in a_request.content.records("EndUser"):
			l_account = dict(l_record)
			l_state.accounts[int(l_account["id"])] = l_account
			if l_account.get("online") == "true":
				l_state.online[int(l_account["id"])] = now_wsf()
	return l_state.accounts


def account_by_email(a_request, a_email):
	for l_account in accounts(a_request).values():
		if a_email and l_account.get("email", "").lower() == a_email.strip().lower():
			return l_account
	return None


def community(a_request):
	return next(iter(a_request.content.root.iter("EndUsers")), None)


def minutes_since(a_wsf):
	try:
		return (time.time() - time.mktime(time.strptime(a_wsf, "%Y%m%d%H%M"))) / 60
	except ValueError:
		return float("inf")


def on_premise(a_request, a_account):
	"""The last known place of the user within the fair ground (EndUsers' venue="lat,lon,radius in metres")."""
	l_venue = community(a_request).get("venue", "") if community(a_request) is not None else ""
	try:
		l_lat, l_lon, l_radius = (float(v) for v in l_venue.split(","))
		l_dlat = math.radians(float(a_account["lat"]) - l_lat)
		l_dlon = math.radians(float(a_account["lon"]) - l_lon) * math.cos(math.radians(l_lat))
	except (ValueError, KeyError):
		return False
	return 6371000 * math.hypot(l_dlat, l_dlon) <= l_radius


def enduser_record(a_request, a_account):
	l_id = int(a_account["id"])
	l_fields = {"id": l_id}
	l_fields.update({f: a_account.get(f, "") for f in ACCOUNT_FIELDS})
	l_fields["showonline"] = "false" if a_account.get("showonline") == "false" else "true"
	if l_id in a_request.state.photos:
		l_fields["profileimageurl"] = a_request.image_base.replace("/images/", "/photos/") + "%d_%d.jpg" % (l_id, a_request.state.photos[l_id][0])
	l_online = minutes_since(a_request.state.online.get(l_id, "")) <= ONLINE_MINUTES
	l_fields["isloggedin"] = "true" if l_online and l_fields["showonline"] == "true" else "false"
	l_fields["isonpremise"] = "true" if on_premise(a_request, a_account) else "false"
	return l_fields


def login_result(a_request, a_account):
	if a_account.get("status", "active") != "active":
		return [("LoginEndUser", {"resultcode": 3, "userid": 0})]
	a_request.state.online[int(a_account["id"])] = now_wsf()
	return [("LoginEndUser", {"resultcode": 1, "userid": a_account["id"]})]


@service("loginenduser")
def loginenduser(a_request):
	l_account = account_by_email(a_request, a_request.get("email"))
	if l_account is None or l_account.get("password", "") != a_request.get("password") or not a_request.get("password"):
		return [("LoginEndUser", {"resultcode": 2, "userid": 0})]
	return login_result(a_request, l_account)


@service("loginenduserexternalprovider")
def loginenduserexternalprovider(a_request):
	for l_account in accounts(a_request).values():
		if a_request.get("userid") and l_account.get("externalproviderid") == a_request.get("userid") and \
				l_account.get("providertype") == a_request.get("providertype"):
			return login_result(a_request, l_account)
	return [("LoginEndUser", {"resultcode": 2, "userid": 0})]


@service("forgotpassword")
def forgotpassword(a_request):
	l_account = account_by_email(a_request, a_request.get("email"))
	if l_account is None:
		return [("ForgotPassword", {"resultcode": 2})]
	if l_account.get("status", "active") != "active":
		return [("ForgotPassword", {"resultcode": 3})]
	a_request.state.mails.append({"to": l_account["email"], "kind": "password reset", "time": now_wsf()})
	return [("ForgotPassword", {"resultcode": 1})]


@service("registerenduser")
def registerenduser(a_request):
	l_email = a_request.get("email").strip()
	l_external = a_request.get("externalproviderid")
	if "@" not in l_email or (not a_request.get("password") and not l_external):
		return [("RegisterEndUser", {"resultcode": 0, "userid": 0})]
	if account_by_email(a_request, l_email) is not None:
		return [("RegisterEndUser", {"resultcode": 2, "userid": 0})]
	l_policy = community(a_request).get("registration", "free") if community(a_request) is not None else "free"
	l_code, l_status, l_message = REGISTRATION.get(l_policy, REGISTRATION["free"])
	l_id = max(accounts(a_request), default=0) + 1
	accounts(a_request)[l_id] = {"id": str(l_id), "email": l_email, "password": a_request.get("password"),
		"status": l_status, "providertype": a_request.get("providertype", "1"), "externalproviderid": l_external,
		"birthday": now_wsf()[:8] + "0000"}
	if l_message:
		a_request.state.mails.append({"to": l_email, "kind": l_message, "time": now_wsf()})
	elif l_status == "active":
		a_request.state.online[l_id] = now_wsf()    # free to log in: the app takes the new user as logged in
	return [("RegisterEndUser", {"resultcode": l_code, "userid": l_id})]


@service("updateenduser")
def updateenduser(a_request):
	"""Both forms: names and e-mail (after a registration), and the whole profile (password in Base64, "" keeps it)."""
	l_account = accounts(a_request).get(a_request.int("enduserid"))
	l_other = account_by_email(a_request, a_request.get("email"))
	if l_account is None or (l_other is not None and l_other is not l_account):
		return [("UpdateEndUser", {"resultcode": 0})]
	if "country" in a_request.params and a_request.get("country") not in [r["id"] for r in a_request.content.records("Country")]:
		a_request.params["country"] = ""
	for l_param, l_field in UPDATE_PARAMS.items():
		if l_param in a_request.params:
			l_account[l_field] = a_request.get(l_param)
	if a_request.get("password"):
		l_account["password"] = base64.b64decode(a_request.get("password")).decode("utf-8")
	return [("UpdateEndUser", {"resultcode": 1})]


@service("postenduserprofilephoto")
def postenduserprofilephoto(a_request):
	l_id = a_request.int("enduserid")
	if l_id not in accounts(a_request):
		return [("ProfilePhoto", {"status": 0})]
	if a_request.get("deletephoto") == "1":
		a_request.state.photos.pop(l_id, None)
		accounts(a_request)[l_id]["profileimageurl"] = ""
	elif a_request.body[:2] == b"\xff\xd8":
		a_request.state.photos[l_id] = (a_request.state.photos.get(l_id, (0,))[0] + 1, a_request.body)
	else:
		return [("ProfilePhoto", {"status": 0})]
	return [("ProfilePhoto", {"status": 1})]


@service("endusers")
def endusers(a_request):
	"""One user by enduserid; else the active users by name, 10 a page, those whose name has filterstring."""
	if a_request.int("enduserid") > 0:
		l_account = accounts(a_request).get(a_request.int("enduserid"))
		return [("EndUser", enduser_record(a_request, l_account))] if l_account else []
	l_filter = a_request.get("filterstring").strip().lower()
	l_list = [a for a in accounts(a_request).values() if a.get("status", "active") == "active" and
		l_filter in " ".join((a.get("firstname", ""), a.get("lastname", ""), a.get("nickname", ""))).lower()]
	l_list.sort(key=lambda a: (a.get("lastname", "").lower(), a.get("firstname", "").lower(), int(a["id"])))
	return [("EndUser", enduser_record(a_request, a)) for a in page(a_request, l_list)]
def offline_zip(a_content, a_state, a_host):
	"""The offline content this server hands out (offline_data.py): every content call, with its tokens."""
	import offline_data
	return offline_data.build(sys.modules[__name__], a_content, a_state, a_host, offline_data.CONTENT_CALLS, True)


# ---------------------------------------------------------------------------------------------------- bookings

# bookingmode (BookingMode), status (BookingStatus) and result (CreateBookingResult) values
BM_DAY, BM_HOUR = 1, 2
BS_PENDING_BY_ME, BS_CONFIRMED, BS_CANCELLED = 0, 2, 3
CBR_ERROR, CBR_SUCCESS, CBR_NOAVAIL, CBR_PASTDATE = 0, 1, 2, 3
BOOKING_ROW_FIELDS = ("id", "bookinggroupid", "bookinggroupcode", "itemname", "datecheckin", "datecheckout",
	"datecreated", "status", "comments", "bookingmode")


def wsf(a_text):
	return datetime.datetime.strptime(a_text, "%Y%m%d%H%M")


def to_wsf(a_date):
	return a_date.strftime("%Y%m%d%H%M")


def bookable_items(a_request):
	return {int(r["id"]): r for r in a_request.content.records("BookableItem")}


def all_bookings(a_request):
	"""The content's UserBooking records (their item by title) and the bookings made here, with bookableitemid."""
	l_ids = {r.get("title"): r["id"] for r in bookable_items(a_request).values()}
	return [dict(b, bookableitemid=l_ids.get(b.get("itemname"), "0")) for b in a_request.content.records("UserBooking")] + \
		a_request.state.bookings


def taken_ids(a_request, a_ids, a_from, a_to):
	"""The ids among a_ids with a booking, not cancelled, that overlaps [a_from, a_to)."""
	return [i for i in a_ids if any(str(b["bookableitemid"]) == str(i) and int(b["status"]) != BS_CANCELLED and
		wsf(b["datecheckin"]) < a_to and a_from < wsf(b["datecheckout"]) for b in all_bookings(a_request))]


def asked_ids(a_request):
	return [a_request.int("bookableitemid")] + [int(i) for i in a_request.get("childrenids").split(",") if i.strip().isdigit()]


@service("bookableitems", "BOOKINGS", ("BookableItem",))
def bookableitems(a_request):
	return [("BookableItem", r) for r in a_request.content.records("BookableItem")]


@service("bookavailability")
def bookavailability(a_request):
	"""From the day of datefrom to the day of dateto: a day each in day mode; in hour mode each day's bookable hours
	(BookableItems' hours="from-to"). Free: none of the item and add-ons asked is taken in the slot; some: in day mode
	a free hour or item is left, in hour mode an item."""
	try:
		l_day, l_last = wsf(a_request.get("datefrom")).replace(hour=0, minute=0), wsf(a_request.get("dateto"))
	except ValueError:
		return []
	l_ids, l_mode = asked_ids(a_request), a_request.int("bookingmode")
	l_hours = next(a_request.content.root.iter("BookableItems")).get("hours", "9-17").split("-")
	l_records = []
	while l_day <= l_last:
		if l_mode == BM_HOUR:
			l_slots = [(l_day + datetime.timedelta(hours=h), datetime.timedelta(hours=1)) for h in range(int(l_hours[0]), int(l_hours[1]))]
		else:
			l_slots = [(l_day, datetime.timedelta(days=1))]
		for l_from, l_length in l_slots:
			l_taken = taken_ids(a_request, l_ids, l_from, l_from + l_length)
			l_some = len(l_taken) < len(l_ids) or (l_mode != BM_HOUR and any(not taken_ids(a_request, l_ids,
				l_from + datetime.timedelta(hours=h), l_from + datetime.timedelta(hours=h + 1)) for h in range(24)))
			l_records.append(("BookableItemAvailability", {"date": to_wsf(l_from), "bookingmode": l_mode,
				"hasfullavailability": "false" if l_taken else "true", "hassomeavailability": "true" if l_some else "false",
				"notavailablebookableitemids": ",".join(str(i) for i in l_taken)}))
		l_day += datetime.timedelta(days=1)
	return l_records


@service("createbooking")
def createbooking(a_request):
	"""Books the item and its add-ons for [datefrom, dateto): a past start or a taken slot is refused; the booking is
	confirmed, or waits for the user's answer to the mail or SMS sent (ServerVariables' bookingverificationmode 1, 2)."""
	l_items = bookable_items(a_request)
	l_ids = asked_ids(a_request)
	l_account = accounts(a_request).get(a_request.int("enduserid"))
	l_error = [("BookingResult", {"result": CBR_ERROR})]
	try:
		l_from, l_to = wsf(a_request.get("datefrom")), wsf(a_request.get("dateto"))
	except ValueError:
		return l_error
	if l_account is None or l_ids[0] not in l_items or l_to <= l_from or \
			any(i not in l_items or int(l_items[i]["parentid"]) != l_ids[0] for i in l_ids[1:]):
		return l_error
	l_mode = int(l_items[l_ids[0]]["bookingmode"])
	l_now = datetime.datetime.now().replace(minute=0, second=0, microsecond=0)
	if l_from < (l_now.replace(hour=0) if l_mode == BM_DAY else l_now):
		return [("BookingResult", {"result": CBR_PASTDATE})]
	if taken_ids(a_request, l_ids, l_from, l_to):
		return [("BookingResult", {"result": CBR_NOAVAIL})]
	l_number = 2001 + len({b["bookinggroupid"] for b in a_request.state.bookings})
	l_verification = a_request.content.first("ServerVariables").get("bookingverificationmode", "0")
	for i in l_ids:
		a_request.state.bookings.append({"enduserid": l_account["id"], "id": 100 + len(a_request.state.bookings),
			"bookinggroupid": "G-%d" % l_number, "bookinggroupcode": "HX%d" % l_number, "itemname": l_items[i]["title"],
			"bookableitemid": i, "datecheckin": to_wsf(l_from), "datecheckout": to_wsf(l_to), "datecreated": now_wsf(),
			"status": BS_CONFIRMED if l_verification == "0" else BS_PENDING_BY_ME, "comments": "", "bookingmode": l_mode})
	if l_verification in ("1", "2"):
		a_request.state.mails.append({"to": l_account.get("email") if l_verification == "1" else l_account.get("phonenumber"),
			"kind": "booking confirmation HX%d" % l_number, "time": now_wsf()})
	return [("BookingResult", {"result": CBR_SUCCESS, "bookinggroupcode": "HX%d" % l_number, "bookingmode": l_mode,
		"datecheckin": to_wsf(l_from), "datecheckout": to_wsf(l_to)})]


@service("userbookings")
def userbookings(a_request):
	"""The bookings of the user enduserid, each group's rows together, the latest made first, 10 groups a page."""
	l_rows = [b for b in all_bookings(a_request) if str(b.get("enduserid")) == a_request.get("enduserid")]
	l_groups = sorted({b["bookinggroupid"]: b.get("datecreated", "") for b in l_rows}.items(), key=lambda g: g[1], reverse=True)
	l_page = [g for g, _ in page(a_request, l_groups)]
	return [("UserBooking", {f: b.get(f, "") for f in BOOKING_ROW_FIELDS}) for g in l_page for b in l_rows if b["bookinggroupid"] == g]


# ---------------------------------------------------------------------------------------------------- messages

def posts(a_request):
	"""The board and private messages, from the content's BoardMessage and PrivateMessage records at first use,
	then those posted; each {kind: board/pm, id, senderid, recipientid, messagetext, datesent, status, messagegroupcode}."""
	l_state = a_request.state
	if not l_state.posts:
		for l_kind, l_tag in (("board", "BoardMessage"), ("pm", "PrivateMessage")):
			l_state.posts.extend(dict(r, kind=l_kind, id=int(r["id"])) for r in a_request.content.records(l_tag))
	return l_state.posts


def post(a_request, a_kind, **a_fields):
	"""Keeps a new message from an account, with text; False when the sender or the text is missing."""
	if a_request.int("senderid") not in accounts(a_request) or not a_request.get("messagetext").strip():
		return False
	l_id = max([p["id"] for p in posts(a_request) if p["kind"] == a_kind], default=0) + 1
	posts(a_request).append(dict(a_fields, kind=a_kind, id=l_id, senderid=a_request.get("senderid"),
		messagetext=a_request.get("messagetext"), datesent=now_wsf()))
	return True


def user_name_and_photo(a_request, a_id):
	l_account = accounts(a_request).get(int(a_id))
	if l_account is None:
		return "", ""
	l_record = enduser_record(a_request, l_account)
	return ("%s %s" % (l_record["firstname"], l_record["lastname"])).strip(), l_record["profileimageurl"]


def newest(a_posts):
	return sorted(a_posts, key=lambda p: (p.get("datesent", ""), p["id"]), reverse=True)


@service("boardmessages")
def boardmessages(a_request):
	"""The board, newest first, 10 a page, with each sender's name and photo."""
	l_result = []
	for l_post in page(a_request, newest([p for p in posts(a_request) if p["kind"] == "board"])):
		l_name, l_photo = user_name_and_photo(a_request, l_post["senderid"])
		l_result.append(("BoardMessage", {"id": l_post["id"], "senderid": l_post["senderid"], "sendername": l_name,
			"thumbnailurl": l_photo, "messagetext": l_post["messagetext"], "datesent": l_post["datesent"]}))
	return l_result


@service("posttoboard")
def posttoboard(a_request):
	return [("Result", {"result": 1 if post(a_request, "board") else 0})]


def thread(a_request, a_user, a_other):
	"""The private messages between two users, newest first."""
	return newest([p for p in posts(a_request) if p["kind"] == "pm" and
		{str(p["senderid"]), str(p["recipientid"])} == {str(a_user), str(a_other)}])


@service("pmthreads")
def pmthreads(a_request):
	"""The user's threads, latest first, 10 a page: the other user, unread flag (a message to the user with status 0),
	count and last text."""
	l_me = a_request.get("enduserid")
	l_others = []
	for l_post in newest([p for p in posts(a_request) if p["kind"] == "pm"]):
		l_other = str(l_post["recipientid"]) if str(l_post["senderid"]) == l_me else str(l_post["senderid"])
		if l_me in (str(l_post["senderid"]), str(l_post["recipientid"])) and l_other not in l_others:
			l_others.append(l_other)
	l_result = []
	for l_other in page(a_request, l_others):
		l_messages = thread(a_request, l_me, l_other)
		l_name, l_photo = user_name_and_photo(a_request, l_other)
		l_result.append(("PmThread", {"id": l_other, "otheruserid": l_other, "otherusername": l_name, "thumbnailurl": l_photo,
			"hasunread": "true" if any(str(p["recipientid"]) == l_me and str(p["status"]) == "0" for p in l_messages) else "false",
			"description": l_messages[0]["messagetext"], "messagecount": len(l_messages)}))
	return l_result


@service("pmthreaddetails")
def pmthreaddetails(a_request):
	"""The messages between the user and the other user: page 1 the newest 10, each page oldest first."""
	l_page = page(a_request, thread(a_request, a_request.get("enduserid"), a_request.get("otheruserid")))
	return [("PrivateMessage", {f: p[f] for f in ("id", "senderid", "recipientid", "messagetext", "datesent", "status",
		"messagegroupcode")}) for p in reversed(l_page)]


@service("sendpm")
def sendpm(a_request):
	"""Keeps the message in the pair's thread, unread (status 0) for the recipient."""
	if a_request.int("recipientid") not in accounts(a_request):
		return [("Result", {"result": 0})]
	l_code = "pm%d" % (max([p["id"] for p in posts(a_request) if p["kind"] == "pm"], default=0) + 1)
	return [("Result", {"result": 1 if post(a_request, "pm", recipientid=a_request.get("recipientid"), status=0,
		messagegroupcode=l_code) else 0})]


@service("updatepm")
def updatepm(a_request):
	"""Sets the status of the given messages ('code','code') that were sent to the user."""
	l_codes = {c.strip().strip("'") for c in a_request.get("messageids").split(",")}
	for l_post in posts(a_request):
		if l_post["kind"] == "pm" and l_post.get("messagegroupcode") in l_codes and \
				str(l_post["recipientid"]) == a_request.get("enduserid"):
			l_post["status"] = a_request.int("status", 1)
	return [("Result", {"result": 1})]


def recorded(a_state):
	"""What the server has recorded, for a look from outside (GET /state)."""
	return [("DeviceToken", dict(v, devicetoken=k)) for k, v in a_state.device_tokens.items()] + \
		[("Ping", p) for p in a_state.pings] + \
		[("ReadNotice", {"devicenotificationid": k, "count": v}) for k, v in a_state.read_notices.items()] + \
		[("Session", dict(v, sessionid=k)) for k, v in a_state.sessions.items()] + \
		[("Mail", m) for m in a_state.mails] + \
		[("Booking", b) for b in a_state.bookings] + \
		[("Account", {f: a.get(f, "") for f in ("id", "email", "firstname", "lastname", "status", "providertype",
			"externalproviderid")}) for a in (a_state.accounts or {}).values()] + \
		[("Message", p) for p in a_state.posts]


# ---------------------------------------------------------------------------------------------------- Twitter

# Twitter's API 1.1 (it can't be had) as the app calls it, at /twitter/: the app-only token for a key and secret
# of a <TwitterApp>, and the timeline and search over the content's <Tweet>s, in Twitter's JSON.
TWITTER_ERRORS = {
	"credentials": (403, 99, "Unable to verify your credentials"),
	"grant": (403, 170, "Missing required parameter: grant_type"),
	"token": (401, 89, "Invalid or expired token."),
	"user": (404, 34, "Sorry, that page does not exist."),
	"query": (400, 25, "Query parameters are missing."),
}


def twitter_error(a_name):
	l_status, l_code, l_message = TWITTER_ERRORS[a_name]
	return l_status, {"errors": [{"code": l_code, "message": l_message}]}


def twitter_status(a_request, a_tweet, a_users):
	l_user = a_users.get(a_tweet.get("userid"), {})
	l_status = {"id": int(a_tweet["id"]), "id_str": a_tweet["id"], "text": a_tweet.get("text", ""),
		"created_at": time.strftime("%a %b %d %H:%M:%S +0000 %Y", time.strptime(a_tweet["date"], "%Y%m%d%H%M")),
		"user": {"id": int(l_user.get("id", 0)), "id_str": l_user.get("id", ""), "name": l_user.get("name", ""),
			"screen_name": l_user.get("screenname", ""),
			"profile_image_url": absolute_images(l_user.get("avatar", ""), a_request.image_base)},
		"entities": {}}
	if a_tweet.get("image"):
		l_status["entities"]["media"] = [{"type": "photo",
			"media_url": absolute_images(a_tweet["image"], a_request.image_base)}]
	return l_status


def twitter(a_request, a_path, a_authorization):
	"""(HTTP status, JSON object) of the call a_path ("oauth2/token", "1.1/statuses/user_timeline.json", ...)."""
	l_state = a_request.state
	if a_path == "oauth2/token":
		try:
			l_key, l_secret = base64.b64decode(a_authorization.split(" ", 1)[1]).decode("utf-8").split(":", 1)
		except (IndexError, ValueError):
			return twitter_error("credentials")
		if not a_request.content.records("TwitterApp", apikey=l_key, apisecret=l_secret):
			return twitter_error("credentials")
		if urllib.parse.parse_qs(a_request.body.decode("utf-8")).get("grant_type") != ["client_credentials"]:
			return twitter_error("grant")
		# one bearer token per app, the same at each request, as Twitter's
		l_token = l_state.twitter_tokens.setdefault(l_key, "AAAA" + uuid.uuid4().hex)
		return 200, {"token_type": "bearer", "access_token": l_token}
	if a_authorization not in ["Bearer " + t for t in l_state.twitter_tokens.values()]:
		return twitter_error("token")
	l_users = {u.get("id"): u for u in a_request.content.records("TwitterUser")}
	l_tweets = sorted(a_request.content.records("Tweet"), key=lambda t: t.get("date", ""), reverse=True)
	if a_path == "1.1/statuses/user_timeline.json":
		l_ids = [i for i, u in l_users.items() if u.get("screenname", "").lower() == a_request.get("screen_name").lower()]
		if not l_ids:
			return twitter_error("user")
		l_count = min(max(a_request.int("count", 20), 1), 200)
		return 200, [twitter_status(a_request, t, l_users) for t in l_tweets if t.get("userid") == l_ids[0]][:l_count]
	if a_path == "1.1/search/tweets.json":
		l_terms = a_request.get("q").lower().split()
		if not l_terms:
			return twitter_error("query")
		l_count = min(max(a_request.int("count", 15), 1), 100)
		l_found = [t for t in l_tweets if set(l_terms) <= set(re.findall(r"[#@]?\w+", t.get("text", "").lower()))]
		return 200, {"statuses": [twitter_status(a_request, t, l_users) for t in l_found][:l_count],
			"search_metadata": {"query": a_request.get("q"), "count": l_count}}
	return twitter_error("user")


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
		if len(l_parts) >= 2 and l_parts[-2] == "photos":
			return self.photo(l_parts[-1])
		if l_parts == ["offlinedata.zip"]:
			with self.server.lock:
				self.server.content.load()
				l_data = offline_zip(self.server.content, self.server.state, self.headers.get("Host"))
			return self.send(200, "application/zip", l_data, max(1024, len(l_data) // 10))
		if l_parts == ["state"]:
			with self.server.lock:
				return self.send(200, "text/xml; charset=utf-8", to_xml(recorded(self.server.state), ""))
		if l_parts[:1] == ["twitter"]:
			return self.twitter("/".join(l_parts[1:]), l_url.query, a_body)
		if len(l_parts) >= 2 and l_parts[-2] == "service" and l_parts[-1] in SERVICES:
			l_params = {k: v[-1] for k, v in urllib.parse.parse_qs(l_url.query, keep_blank_values=True).items()}
			l_host = self.headers.get("Host") or "localhost:%d" % self.server.server_address[1]
			with self.server.lock:
				self.server.content.load()
				l_request = Request(self.server, l_params, a_body, l_host)
				if is_unauthorized(l_request) and l_parts[-1] not in ("initmobileapp", "ping", "demopass"):
					l_records = []
				else:
					l_records = SERVICES[l_parts[-1]](l_request)
			if isinstance(l_records, bytes):
				return self.send(200, "application/zip", l_records)
			if isinstance(l_records, str):
				return self.send(200, "text/plain; charset=utf-8", l_records.encode("utf-8"))
			return self.send(200, "text/xml; charset=utf-8", to_xml(l_records, l_request.image_base))
		self.send(404, "text/plain", b"not found\n")

	def twitter(self, a_path, a_query, a_body):
		l_params = {k: v[-1] for k, v in urllib.parse.parse_qs(a_query, keep_blank_values=True).items()}
		l_host = self.headers.get("Host") or "localhost:%d" % self.server.server_address[1]
		with self.server.lock:
			self.server.content.load()
			l_status, l_answer = twitter(Request(self.server, l_params, a_body, l_host), a_path,
				self.headers.get("Authorization", ""))
		self.send(l_status, "application/json; charset=utf-8", json.dumps(l_answer).encode("utf-8"))

	def image(self, a_name):
		l_path = os.path.join(IMAGES, os.path.basename(a_name))
		if not os.path.isfile(l_path):
			return self.send(404, "text/plain", b"no such image\n")
		l_type = "image/png" if l_path.endswith(".png") else "image/gif" if l_path.endswith(".gif") else "image/jpeg"
		with open(l_path, "rb") as l_file:
			self.send(200, l_type, l_file.read())

	def photo(self, a_name):
		"""A posted profile photo, at <id>_<revision>.jpg."""
		with self.server.lock:
			l_photo = self.server.state.photos.get(int(a_name.split("_")[0])) if a_name.split("_")[0].isdigit() else None
		if l_photo is None:
			return self.send(404, "text/plain", b"no such photo\n")
		self.send(200, "image/jpeg", l_photo[1])

	def send(self, a_code, a_type, a_data, a_piece=0):
		"""With a_piece, the data goes in pieces of that size at a slow link's pace (a download that takes a while)."""
		self.send_response(a_code)
		self.send_header("Content-Type", a_type)
		self.send_header("Content-Length", str(len(a_data)))
		self.end_headers()
		if not a_piece:
			return self.wfile.write(a_data)
		for l_start in range(0, len(a_data), a_piece):
			self.wfile.write(a_data[l_start:l_start + a_piece])
			self.wfile.flush()
			time.sleep(0.3)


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
