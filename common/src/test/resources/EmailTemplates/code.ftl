<html><body><p>Hello <b>${name}</b>,</p><p>your code is ${code}.</p></body></html>
