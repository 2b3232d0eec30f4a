#!/usr/bin/env python3
"""Stand-in for fenvano's sync server: a small working replacement, written from SyncWorker's calls.

Keeps plans (by id, each with a revision) and workouts (by id) in memory; every request needs
"Authorization: Bearer <token>" (401 otherwise). Each request is logged on one line.

  PUT /v1/plans/{id}     body: a plan; header If-Match: <revision>. 409 when the server holds the
                         plan at another revision, else stores it at revision If-Match + 1 and
                         answers the stored plan.
  GET /v1/plans/{id}     the stored plan, 404 when there is none.
  GET /v1/plans/current  a JSON array of the stored plans that are not archived.
  PUT /v1/workouts/{id}  body: a workout; stores it and answers it.

Start: python3 stubs/sync_server.py --port 8765 --token secret
"""
import argparse
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PLANS = "/v1/plans/"
WORKOUTS = "/v1/workouts/"


class SyncHandler(BaseHTTPRequestHandler):
    plans = {}
    workouts = {}
    token = ""

    def answer(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def authorized(self):
        if self.headers.get("Authorization") == f"Bearer {self.token}":
            return True
        self.answer(401, {"error": "unauthorized"})
        return False

    def do_GET(self):
        if not self.authorized():
            return
        if self.path == PLANS + "current":
            self.answer(200, [plan for plan in self.plans.values() if not plan.get("archived", False)])
        elif self.path.startswith(PLANS) and self.path[len(PLANS):] in self.plans:
            self.answer(200, self.plans[self.path[len(PLANS):]])
        else:
            self.answer(404, {"error": "not found"})

    def do_PUT(self):
        if not self.authorized():
            return
        length = int(self.headers.get("Content-Length") or 0)
        try:
            body = json.loads(self.rfile.read(length))
        except ValueError:
            return self.answer(400, {"error": "body is not JSON"})
        if self.path.startswith(PLANS):
            plan_id = self.path[len(PLANS):]
            try:
                expected = int(self.headers.get("If-Match", ""))
            except ValueError:
                return self.answer(428, {"error": "If-Match with the plan's revision is required"})
            held = self.plans.get(plan_id)
            if held is not None and held["revision"] != expected:
                return self.answer(409, {"error": "revision conflict", "revision": held["revision"]})
            plan = dict(body, id=plan_id, revision=expected + 1)
            self.plans[plan_id] = plan
            self.answer(200, plan)
        elif self.path.startswith(WORKOUTS):
            self.workouts[self.path[len(WORKOUTS):]] = body
            self.answer(200, body)
        else:
            self.answer(404, {"error": "not found"})

    def log_message(self, format, *args):
        sys.stderr.write("sync-server: %s\n" % (format % args))


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--token", required=True)
    args = parser.parse_args()
    SyncHandler.token = args.token
    server = ThreadingHTTPServer((args.host, args.port), SyncHandler)
    print(f"sync-server: listening on http://{args.host}:{args.port}", file=sys.stderr, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
