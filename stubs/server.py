#!/usr/bin/env python3
"""Stand-in for the dairy app's backend and its SMS gateway, which this repository does not have.

Start (from the checkout's root; Python 3 standard library only):
    python3 stubs/server.py [--port 8080] [--host 127.0.0.1] [--admin-mobile 9999999999]
                            [--admin-password admin123] [--data-dir DIR]
Settings: --port (env DAIRY_PORT), --host, --admin-mobile (env DAIRY_ADMIN_MOBILE),
--admin-password (env DAIRY_ADMIN_PASSWORD), --data-dir: where uploaded profile images are kept,
under savefile/ (default: a new temporary folder). Users and orders live in memory for the run.
At start it creates the admin user and prints "listening on http://HOST:PORT/".

Replies are HTTP 200 JSON {"error": bool, "msg": str, "response": ...}, except /sendOtp (makes the
code that /signUpUser then asks for, answers as the SMS gateway does and logs "SMS to <mobile>:
<otp>"), GET /savefile/<name> and 404s.
"""
import argparse
import base64
import binascii
import calendar
import contextlib
import datetime
import itertools
import json
import os
import secrets
import tempfile
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit

STATUSES = ("placed", "confirm", "received", "cancel")
POST_ROUTES = {"loginUser", "checkUniqueUser", "signUpUser", "sendOtp", "getUserOrders",
               "createUserOrders", "updateUserOrder", "updateProfileImage", "resetPassword"}
GET_ROUTES = {"getDashboardDetails", "getAllUsers"}  # both end in /<user_id>
NOT_FOUND = {"error": True, "msg": "Not found"}


class Failure(Exception):
    """A refused request; its text becomes the reply's msg."""


def reply(msg, response=None, error=False, **extra):
    body = {"error": error, "msg": msg, "response": {} if response is None else response}
    body.update(extra)
    return body


def field(body, key, kind=str):
    """body[key] converted by kind; a missing, null or unconvertible value is refused."""
    try:
        if body.get(key) is None:
            raise ValueError(key)
        return kind(body[key])
    except (TypeError, ValueError):
        raise Failure("Missing or invalid " + key) from None


def totals(orders):
    """Total cost (cost * multiple) and litres of the orders that are not cancelled."""
    live = [o for o in orders if o["status"] != "cancel"]
    litre = sum((o["litre"] for o in live), 0.0)
    return sum(o["cost"] * o["multiple"] for o in live), round(litre, 3)


def safe_name(name):
    return bool(name) and "/" not in name and "\\" not in name and ".." not in name


class Backend:
    """In-memory users and orders; each public method is named after its route."""

    def __init__(self, data_dir, admin_mobile, admin_password):
        self.lock = threading.Lock()
        self.users, self.orders, self.otps = {}, {}, {}
        self.user_ids, self.order_ids = itertools.count(1), itertools.count(1)
        self.sms_ids, self.file_ids = itertools.count(1), itertools.count(1)
        self.image_dir = os.path.join(data_dir, "savefile")
        os.makedirs(self.image_dir, exist_ok=True)
        self.add_user("Admin", admin_mobile, "", admin_password, True)

    def add_user(self, full_name, mobile, address, password, is_admin):
        user_id = next(self.user_ids)
        self.users[user_id] = {"user_id": user_id, "full_name": full_name, "mobile": mobile,
                               "address": address, "password": password, "profile_image": "",
                               "is_admin": is_admin, "created": datetime.date.today().isoformat()}
        return user_id

    def user(self, user_id, missing="User not found"):
        if user_id not in self.users:
            raise Failure(missing)
        return self.users[user_id]

    def by_mobile(self, mobile):
        return next((u for u in self.users.values() if u["mobile"] == mobile), None)

    def month_orders(self, user_id, year, month):
        prefix = "%04d-%02d-" % (year, month)
        return sorted((o for o in self.orders.values()
                       if o["user_id"] == user_id and o["delivery_date"].startswith(prefix)),
                      key=lambda o: (o["delivery_date"], o["order_id"]))

    def order_on(self, user_id, day):
        return next((dict(o) for o in self.orders.values()
                     if o["user_id"] == user_id and o["delivery_date"] == day.isoformat()), None)

    def loginUser(self, body):
        user = self.by_mobile(str(body.get("mobile", "")))
        if user is None or user["password"] != str(body.get("password", "")):
            raise Failure("Invalid mobile number or password")
        keys = ("user_id", "full_name", "mobile", "address", "profile_image", "is_admin")
        return reply("Login successful", {k: user[k] for k in keys})

    def checkUniqueUser(self, body):
        if self.by_mobile(field(body, "mobile")):
            raise Failure("Mobile number already registered")
        return reply("Mobile number available", unique_user=True)

    def signUpUser(self, body):
        name, mobile, address, password = (field(body, k) for k in
                                           ("full_name", "mobile", "address", "password"))
        if self.by_mobile(mobile):
            raise Failure("Mobile number already registered")
        if self.otps.get(mobile) != str(body.get("otp")):
            raise Failure("OTP not matched")
        del self.otps[mobile]
        user_id = self.add_user(name, mobile, address, password, False)
        return reply("User registered", {"user_id": user_id})

    def sendOtp(self, body):
        mobile, otp = str(body.get("mobile", "")), "%04d" % secrets.randbelow(10000)
        if len(mobile) != 10 or not mobile.isdigit():
            return {"return": False, "message": "Invalid mobile number"}
        self.otps[mobile] = otp
        print("SMS to %s: %s" % (mobile, otp), flush=True)
        return {"return": True, "request_id": next(self.sms_ids),
                "message": ["SMS sent successfully."]}

    def getUserOrders(self, body):
        orders = self.month_orders(field(body, "user_id", int), field(body, "year", int),
                                   field(body, "month", int))
        if not orders:
            return reply("No orders found", [], True, totalLtr=0.0, toatlCost=0)
        cost, litre = totals(orders)
        return reply("%d orders found" % len(orders), [dict(o) for o in orders],
                     totalLtr=litre, toatlCost=cost)

    def createUserOrders(self, body):
        user_id = field(body, "user_id", int)
        self.user(user_id)
        first = field(body, "delivery_date", datetime.date.fromisoformat)
        if first.day != 1:
            raise Failure("delivery_date must be the first day of a month")
        if self.month_orders(user_id, first.year, first.month):
            raise Failure("Orders already exist for this month")
        litre = float(body["litre"]) if body.get("litre") is not None else 0.0
        template = {"user_id": user_id, "product_name": field(body, "product_name"),
                    "product_type": field(body, "product_type"), "status": "placed",
                    "cost": field(body, "cost", int), "litre": litre,
                    "multiple": field(body, "multiple", int)}
        days = calendar.monthrange(first.year, first.month)[1]
        for day in range(1, days + 1):
            order_id = next(self.order_ids)
            self.orders[order_id] = {"order_id": order_id, **template,
                                     "delivery_date": first.replace(day=day).isoformat()}
        return reply("%d orders created" % days)

    def updateUserOrder(self, body):
        order = self.orders.get(field(body, "order_id", int))
        if order is None or order["user_id"] != field(body, "user_id", int):
            raise Failure("Order not found")
        if body.get("status") is not None and body["status"] not in STATUSES:
            raise Failure("Invalid status")
        kinds = {"product_name": str, "product_type": str, "status": str,
                 "cost": int, "multiple": int, "litre": float}
        order.update({k: field(body, k, kind) for k, kind in kinds.items()
                      if body.get(k) is not None})
        return reply("Order updated", dict(order))

    def updateProfileImage(self, body):
        user = self.user(field(body, "user_id", int), "0 row affected")
        try:
            data = base64.b64decode(field(body, "base64"))
        except (binascii.Error, ValueError):
            raise Failure("Invalid image data") from None
        name = "%d_%d.jpg" % (user["user_id"], next(self.file_ids))
        with open(os.path.join(self.image_dir, name), "wb") as f:
            f.write(data)
        old = str(body.get("old_profile_image") or "")
        old_name = old[len("savefile/"):]
        # Only this user's own earlier upload is removed.
        if old.startswith("savefile/%d_" % user["user_id"]) and safe_name(old_name):
            with contextlib.suppress(FileNotFoundError):
                os.remove(os.path.join(self.image_dir, old_name))
        user["profile_image"] = "savefile/" + name
        return reply("Profile image updated", path=user["profile_image"])

    def resetPassword(self, body):
        user = self.user(field(body, "user_id", int))
        if user["password"] != str(body.get("current_password", "")):
            raise Failure("Current password not matched")
        user["password"] = field(body, "new_password")
        return reply("Password updated")

    def getDashboardDetails(self, user_id):
        self.user(user_id)
        today = datetime.date.today()
        orders = self.month_orders(user_id, today.year, today.month)
        cost, litre = totals(orders)
        response = {"today": len(orders), "total_cost": cost, "total_litre": litre}
        for status in STATUSES:
            response[status] = sum(1 for o in orders if o["status"] == status)
        for key, day in (("today_order", today),
                         ("tomorrow_order", today + datetime.timedelta(days=1))):
            order = self.order_on(user_id, day)
            if order is not None:
                response[key] = order
        return reply("Dashboard details", response)

    def getAllUsers(self, user_id):
        if not self.users.get(user_id, {}).get("is_admin"):
            raise Failure("Not allowed")
        today = datetime.date.today()
        rows = []
        for user in sorted(self.users.values(), key=lambda u: u["user_id"]):
            if user["is_admin"]:
                continue
            cost, litre = totals(self.month_orders(user["user_id"], today.year, today.month))
            tomorrow = self.order_on(user["user_id"], today + datetime.timedelta(days=1))
            row = {k: user[k] for k in ("user_id", "full_name", "mobile", "address", "created",
                                        "is_admin")}
            row.update(total_cost=cost, total_litre=litre, tomorrow_order=tomorrow["litre"]
                       if tomorrow and tomorrow["status"] != "cancel" else 0)
            rows.append(row)
        if not rows:
            return reply("No users found", [], True, today=today.isoformat())
        return reply("%d users found" % len(rows), rows, today=today.isoformat())


class Handler(BaseHTTPRequestHandler):
    backend = None  # set by main()

    def log_message(self, *args):
        pass  # answer() prints one line per request instead

    def send(self, status, payload, content_type="application/json"):
        data = payload if isinstance(payload, bytes) else json.dumps(payload).encode()
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def answer(self, route, arg):
        try:
            with self.backend.lock:
                payload = getattr(self.backend, route)(arg)
        except Failure as failure:
            payload = reply(str(failure), error=True)
        print("%s /%s -> %s" % (self.command, route, payload.get("msg", payload.get("message"))),
              flush=True)
        self.send(200, payload)

    def do_GET(self):
        name, _, arg = unquote(urlsplit(self.path).path).lstrip("/").partition("/")
        path = os.path.join(self.backend.image_dir, arg)
        if name == "savefile" and safe_name(arg) and os.path.isfile(path):
            with open(path, "rb") as f:
                return self.send(200, f.read(), "image/jpeg")
        if name in GET_ROUTES and arg.isdigit():
            return self.answer(name, int(arg))
        self.send(404, NOT_FOUND)

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        route = urlsplit(self.path).path.strip("/")
        if route not in POST_ROUTES:
            return self.send(404, NOT_FOUND)
        try:
            body = json.loads(raw or b"{}")
            if not isinstance(body, dict):
                raise ValueError("not a JSON object")
        except ValueError:
            return self.send(200, reply("Invalid JSON body", error=True))
        self.answer(route, body)


def main():
    env = os.environ.get
    parser = argparse.ArgumentParser(description="Stand-in backend for the dairy app.")
    parser.add_argument("--port", type=int, default=int(env("DAIRY_PORT", "8080")))
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--admin-mobile", default=env("DAIRY_ADMIN_MOBILE", "9999999999"))
    parser.add_argument("--admin-password", default=env("DAIRY_ADMIN_PASSWORD", "admin123"))
    parser.add_argument("--data-dir", help="folder for savefile/ (default: a new temp folder)")
    args = parser.parse_args()
    data_dir = args.data_dir or tempfile.mkdtemp(prefix="dairy-stub-")
    Handler.backend = Backend(data_dir, args.admin_mobile, args.admin_password)
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print("listening on http://%s:%d/" % server.server_address[:2], flush=True)
    with contextlib.suppress(KeyboardInterrupt):
        server.serve_forever()


if __name__ == "__main__":
    main()
