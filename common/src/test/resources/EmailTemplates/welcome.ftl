Hello ${name}, welcome to ${product}.
